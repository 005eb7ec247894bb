// Stand-in for IAIK's iaik.x509.ocsp.ReqCert, written from this project's calls: the CertID a single OCSP
// response is about (BouncyCastle 1.80 CertificateID; equal when hash algorithm, name/key hash and serial are).
package iaik.x509.ocsp;

import org.bouncycastle.cert.ocsp.CertificateID;

public class ReqCert {
    private final CertificateID id_;

    ReqCert(CertificateID id) {
        id_ = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ReqCert && id_.equals(((ReqCert) o).id_);
    }

    @Override
    public int hashCode() {
        return id_.hashCode();
    }
}
