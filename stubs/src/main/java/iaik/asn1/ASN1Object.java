// Stand-in for IAIK's iaik.asn1.ASN1Object, written from this project's calls: one ASN.1 node, held as a
// BouncyCastle 1.80 ASN1Primitive.
package iaik.asn1;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1UTCTime;

public abstract class ASN1Object {
    private final ASN1Primitive primitive;

    protected ASN1Object(ASN1Encodable value) {
        this.primitive = value.toASN1Primitive();
    }

    // the node for a BouncyCastle value (an ObjectID for an OBJECT IDENTIFIER); for the other stand-ins
    public static ASN1Object of(ASN1Encodable value) {
        if (value instanceof ASN1ObjectIdentifier) {
            return new ObjectID(((ASN1ObjectIdentifier) value).getId());
        }
        return new ASN1Object(value) { };
    }

    // the BouncyCastle node; for the other stand-ins
    public ASN1Primitive toASN1Primitive() {
        return primitive;
    }

    // the Java value of a simple node: OID -> dotted String, strings -> String, INTEGER -> BigInteger,
    // OCTET STRING -> byte[], BOOLEAN -> Boolean, times -> Date; other nodes give the BouncyCastle node
    public Object getValue() throws CodingException {
        try {
            ASN1Primitive p = primitive;
            if (p instanceof ASN1ObjectIdentifier) return ((ASN1ObjectIdentifier) p).getId();
            if (p instanceof ASN1String) return ((ASN1String) p).getString();
            if (p instanceof ASN1Integer) return ((ASN1Integer) p).getValue();
            if (p instanceof ASN1OctetString) return ((ASN1OctetString) p).getOctets();
            if (p instanceof ASN1Boolean) return ((ASN1Boolean) p).isTrue();
            if (p instanceof ASN1UTCTime) return ((ASN1UTCTime) p).getAdjustedDate();
            if (p instanceof ASN1GeneralizedTime) return ((ASN1GeneralizedTime) p).getDate();
            return p;
        } catch (java.text.ParseException e) {
            throw new CodingException("Invalid time: " + e.getMessage(), e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ASN1Object && primitive.equals(((ASN1Object) o).primitive);
    }

    @Override
    public int hashCode() {
        return primitive.hashCode();
    }

    @Override
    public String toString() {
        return primitive.toString();
    }
}
