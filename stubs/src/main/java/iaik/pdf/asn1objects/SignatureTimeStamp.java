// Stand-in for IAIK's iaik.pdf.asn1objects.SignatureTimeStamp, written from this project's calls: a
// signature-time-stamp token over a signature value, verified through the iaik.tsp stand-in (BouncyCastle 1.80)
// and the JDK MessageDigest.
package iaik.pdf.asn1objects;

import iaik.asn1.CodingException;
import iaik.asn1.ObjectID;
import iaik.pdf.cmscades.CmsCadesException;
import iaik.smime.attributes.SignatureTimeStampToken;
import iaik.tsp.MessageImprint;
import iaik.tsp.TspVerificationException;
import iaik.x509.X509Certificate;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureTimeStamp extends TimeStampAttributeValue {
    public static final ObjectID oid = new ObjectID("1.2.840.113549.1.9.16.2.14");

    private final byte[] signatureValue;

    public SignatureTimeStamp(SignatureTimeStampToken tokenValue, byte[] signatureValue) throws CodingException {
        super(tokenValue.toASN1Object());
        this.signatureValue = signatureValue.clone();
    }

    // the token signature with tsaCertificate (null: the embedded one), then imprint = H(signature value)
    public void verifyTimeStampToken(X509Certificate tsaCertificate) throws TspVerificationException, CmsCadesException {
        token.verify(tsaCertificate);
        MessageImprint imprint = token.getTSTInfo().getMessageImprint();
        byte[] hash;
        try {
            hash = MessageDigest.getInstance(imprint.getHashAlgorithm().getImplementationName()).digest(signatureValue);
        } catch (NoSuchAlgorithmException e) {
            throw new CmsCadesException("Unsupported message imprint algorithm: " + e.getMessage(), e);
        }
        if (!MessageDigest.isEqual(hash, imprint.getHashedMessage())) {
            throw new CmsCadesException("The message imprint is not the hash of the signature value");
        }
    }
}
