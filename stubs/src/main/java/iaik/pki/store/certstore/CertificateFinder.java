// Stand-in for IAIK's iaik.pki.store.certstore.CertificateFinder role type, written from this project's calls:
// looks certificates up in the PKI factory's configured material (a JDK selector match).
package iaik.pki.store.certstore;

import iaik.logging.TransactionId;
import iaik.pki.PKIException;
import iaik.pki.store.certstore.selector.X509CertSelector;
import iaik.x509.X509Certificate;

public interface CertificateFinder {
    // the matching certificates, never null
    X509Certificate[] getCertificates(X509CertSelector selector, TransactionId tid) throws PKIException;
}
