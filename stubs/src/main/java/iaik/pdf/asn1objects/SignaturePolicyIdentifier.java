// Stand-in for IAIK's iaik.pdf.asn1objects.SignaturePolicyIdentifier, written from this project's calls: the value
// of the signature-policy-identifier attribute, parsed by BouncyCastle 1.80 (esf.SignaturePolicyIdentifier).
package iaik.pdf.asn1objects;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.ObjectID;
import iaik.asn1.structures.AttributeValue;
import org.bouncycastle.asn1.esf.SigPolicyQualifiers;

public class SignaturePolicyIdentifier extends AttributeValue {
    public static final ObjectID oid = new ObjectID("1.2.840.113549.1.9.16.2.15");

    private final ASN1Object value;
    private final org.bouncycastle.asn1.esf.SignaturePolicyIdentifier identifier;

    // for the Attribute stand-in
    public SignaturePolicyIdentifier(ASN1Object value) throws CodingException {
        this.value = value;
        try {
            identifier = org.bouncycastle.asn1.esf.SignaturePolicyIdentifier.getInstance(value.toASN1Primitive());
        } catch (IllegalArgumentException | ClassCastException e) {
            throw new CodingException("Invalid signature-policy-identifier: " + e.getMessage(), e);
        }
    }

    @Override
    public ASN1Object toASN1Object() {
        return value;
    }

    // the qualifiers of the explicit policy; empty for none or an implied policy
    public SignaturePolicyQualifierInfo[] getSigPolicyQualifiers() throws CodingException {
        SigPolicyQualifiers q;
        try {
            q = identifier.isSignaturePolicyImplied() ? null : identifier.getSignaturePolicyId().getSigPolicyQualifiers();
        } catch (IllegalArgumentException | ClassCastException e) {
            throw new CodingException("Invalid signature-policy-identifier: " + e.getMessage(), e);
        }
        SignaturePolicyQualifierInfo[] result = new SignaturePolicyQualifierInfo[q == null ? 0 : q.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = SignaturePolicyQualifierInfo.getSignaturePolicyQualifierInfo(ASN1Object.of(q.getInfoAt(i)));
        }
        return result;
    }
}
