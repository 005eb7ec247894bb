// Stand-in for IAIK's iaik.cms.attributes.CMSContentType, written from this project's calls: the value of the
// content-type attribute (an OBJECT IDENTIFIER, BouncyCastle 1.80).
package iaik.cms.attributes;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.ObjectID;
import iaik.asn1.structures.AttributeValue;

public class CMSContentType extends AttributeValue {
    public static final ObjectID oid = new ObjectID("1.2.840.113549.1.9.3");

    private final ObjectID contentType;

    // for the Attribute stand-in
    public CMSContentType(ASN1Object value) throws CodingException {
        if (!(value instanceof ObjectID)) {
            throw new CodingException("content-type is not an OBJECT IDENTIFIER: " + value);
        }
        this.contentType = (ObjectID) value;
    }

    @Override
    public ASN1Object toASN1Object() {
        return contentType;
    }
}
