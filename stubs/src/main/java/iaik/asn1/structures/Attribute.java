// Stand-in for IAIK's iaik.asn1.structures.Attribute, written from this project's calls: an attribute held as a
// BouncyCastle 1.80 cms.Attribute; values are parsed into the AttributeValue class registered for the type.
package iaik.asn1.structures;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.cms.attributes.CMSContentType;
import iaik.pdf.asn1objects.ArchiveTimeStampv3;
import iaik.pdf.asn1objects.SignaturePolicyIdentifier;
import iaik.pdf.asn1objects.SignatureTimeStamp;
import iaik.smime.attributes.SignatureTimeStampToken;
import org.bouncycastle.asn1.ASN1Encodable;

public class Attribute {
    protected final org.bouncycastle.asn1.cms.Attribute attribute;

    protected Attribute(org.bouncycastle.asn1.cms.Attribute attribute) {
        this.attribute = attribute;
    }

    public ASN1Object[] getValue() {
        ASN1Encodable[] values = attribute.getAttributeValues();
        ASN1Object[] result = new ASN1Object[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = ASN1Object.of(values[i]);
        }
        return result;
    }

    public AttributeValue getAttributeValue() throws CodingException {
        ASN1Object[] values = getValue();
        if (values.length == 0) {
            throw new CodingException("Attribute " + attribute.getAttrType() + " has no value");
        }
        return decode(values[0]);
    }

    public AttributeValue[] getAttributeValues() throws CodingException {
        ASN1Object[] values = getValue();
        AttributeValue[] result = new AttributeValue[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = decode(values[i]);
        }
        return result;
    }

    // the OID -> class registry; unknown types give a value that only holds the ASN.1 node
    private AttributeValue decode(ASN1Object value) throws CodingException {
        String type = attribute.getAttrType().getId();
        if (type.equals(CMSContentType.oid.getID())) return new CMSContentType(value);
        if (type.equals(SignatureTimeStamp.oid.getID())) return new SignatureTimeStampToken(value);
        if (type.equals(ArchiveTimeStampv3.oid.getID())) return new ArchiveTimeStampv3(value, null);
        if (type.equals(SignaturePolicyIdentifier.oid.getID())) return new SignaturePolicyIdentifier(value);
        return new AttributeValue() {
            @Override
            public ASN1Object toASN1Object() {
                return value;
            }
        };
    }
}
