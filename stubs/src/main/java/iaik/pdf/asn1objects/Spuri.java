// Stand-in for IAIK's iaik.pdf.asn1objects.Spuri, written from this project's calls: the sp-uri policy qualifier
// (an IA5String URI, BouncyCastle 1.80).
package iaik.pdf.asn1objects;

import iaik.asn1.ObjectID;
import org.bouncycastle.asn1.ASN1IA5String;
import org.bouncycastle.asn1.esf.SigPolicyQualifierInfo;

public class Spuri extends SignaturePolicyQualifierInfo {
    public static final ObjectID oid = new ObjectID("1.2.840.113549.1.9.16.5.1");

    Spuri(SigPolicyQualifierInfo info) {
        super(info);
    }

    @Override
    public String toString() {
        return "spuri: " + ASN1IA5String.getInstance(info.getSigQualifier()).getString();
    }
}
