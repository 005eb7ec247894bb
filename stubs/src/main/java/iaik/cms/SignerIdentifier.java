// Stand-in for IAIK's signer identifier of a CMS SignerInfo (iaik.cms), written from this project's calls:
// issuerAndSerialNumber or subjectKeyIdentifier, held as a BouncyCastle 1.80 SignerId.
package iaik.cms;

import org.bouncycastle.cms.SignerId;
import org.bouncycastle.util.encoders.Hex;

public class SignerIdentifier {
    private final SignerId signerId;

    SignerIdentifier(SignerId signerId) {
        this.signerId = signerId;
    }

    SignerId getSignerId() {
        return signerId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SignerIdentifier && signerId.equals(((SignerIdentifier) o).signerId);
    }

    @Override
    public int hashCode() {
        return signerId.hashCode();
    }

    @Override
    public String toString() {
        if (signerId.getSubjectKeyIdentifier() != null) {
            return "subjectKeyIdentifier " + Hex.toHexString(signerId.getSubjectKeyIdentifier());
        }
        return "issuer " + signerId.getIssuer() + ", serial " + signerId.getSerialNumber();
    }
}
