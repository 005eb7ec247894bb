// Stand-in for IAIK's iaik.asn1.structures.AttributeValue, written from this project's calls: the parsed value of
// an attribute; the subclasses hand their parsing to BouncyCastle 1.80.
package iaik.asn1.structures;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;

public abstract class AttributeValue {
    public abstract ASN1Object toASN1Object() throws CodingException;

    @Override
    public String toString() {
        try {
            return toASN1Object().toString();
        } catch (CodingException e) {
            return getClass().getSimpleName();
        }
    }
}
