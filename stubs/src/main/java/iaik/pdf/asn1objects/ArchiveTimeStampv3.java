// Stand-in for IAIK's iaik.pdf.asn1objects.ArchiveTimeStampv3, written from this project's calls: the value of the
// archive-time-stamp-v3 attribute (the token's ContentInfo), verified through the iaik.tsp stand-in (BouncyCastle
// 1.80) against an imprint computed by the caller.
package iaik.pdf.asn1objects;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.ObjectID;
import iaik.pdf.cmscades.CmsCadesException;
import iaik.tsp.TspVerificationException;
import iaik.x509.X509Certificate;

import java.security.MessageDigest;

public class ArchiveTimeStampv3 extends TimeStampAttributeValue {
    public static final ObjectID oid = new ObjectID("0.4.0.1733.2.4");

    private final byte[] expectedImprint;

    // expectedImprint: the archive-time-stamp imprint the token must carry (null when not yet computed)
    public ArchiveTimeStampv3(ASN1Object tstContentInfo, byte[] expectedImprint) throws CodingException {
        super(tstContentInfo);
        this.expectedImprint = expectedImprint == null ? null : expectedImprint.clone();
    }

    // the token signature with tsaCertificate (null: the embedded one), then the imprint
    public void verifyTimeStampToken(X509Certificate tsaCertificate) throws TspVerificationException, CmsCadesException {
        token.verify(tsaCertificate);
        if (expectedImprint == null) {
            throw new CmsCadesException("No archive-time-stamp imprint to compare with");
        }
        if (!MessageDigest.isEqual(expectedImprint, token.getTSTInfo().getMessageImprint().getHashedMessage())) {
            throw new CmsCadesException("The archive-time-stamp imprint does not match");
        }
    }
}
