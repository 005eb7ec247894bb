// Stand-in for IAIK's iaik.pki.pathvalidation.ValidationResult, written from this project's calls: the outcome of
// a path validation (the JDK's PKIX CertPathBuilder/CertPathValidator) with the certificate chain it found.
package iaik.pki.pathvalidation;

import iaik.x509.X509Certificate;

import java.util.ArrayList;
import java.util.List;

public class ValidationResult {
    private final List<X509Certificate> chain_;

    // chain: end certificate first, trust anchor last (empty when no chain is known)
    public ValidationResult(List<X509Certificate> chain) {
        chain_ = new ArrayList<>(chain);
    }

    // a fresh mutable copy each call
    public List<X509Certificate> getCertificateChain() {
        return new ArrayList<>(chain_);
    }
}
