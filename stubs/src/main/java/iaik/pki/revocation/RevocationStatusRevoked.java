// Stand-in for IAIK's iaik.pki.revocation.RevocationStatusRevoked, written from this project's calls: a revoked
// status with the revocation date the JDK's CertificateRevokedException reported.
package iaik.pki.revocation;

import java.util.Date;

public class RevocationStatusRevoked implements RevocationStatus {
    private final Date revocationDate_;

    public RevocationStatusRevoked(Date revocationDate) {
        revocationDate_ = new Date(revocationDate.getTime());
    }

    public Date getRevocationDate() {
        return new Date(revocationDate_.getTime());
    }
}
