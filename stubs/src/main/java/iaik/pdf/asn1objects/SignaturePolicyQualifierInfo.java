// Stand-in for IAIK's iaik.pdf.asn1objects.SignaturePolicyQualifierInfo, written from this project's calls: one
// SigPolicyQualifierInfo, parsed by BouncyCastle 1.80 (esf.SigPolicyQualifierInfo).
package iaik.pdf.asn1objects;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.ObjectID;
import org.bouncycastle.asn1.esf.SigPolicyQualifierInfo;

public class SignaturePolicyQualifierInfo {
    protected final SigPolicyQualifierInfo info;

    SignaturePolicyQualifierInfo(SigPolicyQualifierInfo info) {
        this.info = info;
    }

    // the qualifier as SpUserNotice, Spuri, or this class for other qualifier ids
    public static SignaturePolicyQualifierInfo getSignaturePolicyQualifierInfo(ASN1Object obj) throws CodingException {
        try {
            SigPolicyQualifierInfo info = SigPolicyQualifierInfo.getInstance(obj.toASN1Primitive());
            String id = info.getSigPolicyQualifierId().getId();
            if (id.equals(SpUserNotice.oid.getID())) return new SpUserNotice(info);
            if (id.equals(Spuri.oid.getID())) return new Spuri(info);
            return new SignaturePolicyQualifierInfo(info);
        } catch (IllegalArgumentException | ClassCastException e) {
            throw new CodingException("Invalid signature policy qualifier: " + e.getMessage(), e);
        }
    }

    public ObjectID getSigPolicyQualifierId() {
        return new ObjectID(info.getSigPolicyQualifierId().getId());
    }

    public ASN1Object toASN1Object() {
        return ASN1Object.of(info);
    }

    @Override
    public String toString() {
        return info.getSigPolicyQualifierId().getId() + ": " + info.getSigQualifier();
    }
}
