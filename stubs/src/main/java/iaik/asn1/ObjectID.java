// Stand-in for IAIK's iaik.asn1.ObjectID, written from this project's calls: an OBJECT IDENTIFIER, held as a
// BouncyCastle 1.80 ASN1ObjectIdentifier (equality by value).
package iaik.asn1;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class ObjectID extends ASN1Object {
    public static final ObjectID cms_data = new ObjectID("1.2.840.113549.1.7.1");
    public static final ObjectID signingTime = new ObjectID("1.2.840.113549.1.9.5");

    public ObjectID(String dotted) {
        super(new ASN1ObjectIdentifier(dotted));
    }

    public String getID() {
        return ((ASN1ObjectIdentifier) toASN1Primitive()).getId();
    }

    @Override
    public String toString() {
        return getID();
    }
}
