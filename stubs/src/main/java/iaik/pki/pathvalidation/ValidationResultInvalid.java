// Stand-in for IAIK's iaik.pki.pathvalidation.ValidationResultInvalid, written from this project's calls: a failed
// path validation with the reason ("REVOCATION" when the revocation check failed) and the revocation status.
package iaik.pki.pathvalidation;

import iaik.pki.revocation.RevocationStatus;
import iaik.x509.X509Certificate;

import java.util.List;

public class ValidationResultInvalid extends ValidationResult {
    private final String reason_;
    private final RevocationStatus status_;

    public ValidationResultInvalid(String reason, RevocationStatus status, List<X509Certificate> chain) {
        super(chain);
        reason_ = reason;
        status_ = status;
    }

    public String getFailedReason() {
        return reason_;
    }

    // null when no revocation status was determined
    public RevocationStatus getCertificateStatus() {
        return status_;
    }
}
