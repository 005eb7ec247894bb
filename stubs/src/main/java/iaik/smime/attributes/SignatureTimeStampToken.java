// Stand-in for IAIK's iaik.smime.attributes.SignatureTimeStampToken, written from this project's calls: the value
// of the signature-time-stamp attribute, i.e. the time-stamp token's ContentInfo (BouncyCastle 1.80 ASN.1).
package iaik.smime.attributes;

import iaik.asn1.ASN1Object;
import iaik.asn1.structures.AttributeValue;

public class SignatureTimeStampToken extends AttributeValue {
    private final ASN1Object contentInfo;

    // for the Attribute stand-in
    public SignatureTimeStampToken(ASN1Object contentInfo) {
        this.contentInfo = contentInfo;
    }

    @Override
    public ASN1Object toASN1Object() {
        return contentInfo;
    }
}
