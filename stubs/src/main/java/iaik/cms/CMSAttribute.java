// Stand-in for IAIK's iaik.cms.CMSAttribute, written from this project's calls: a signed or unsigned attribute of
// a SignerInfo, held as a BouncyCastle 1.80 cms.Attribute.
package iaik.cms;

import iaik.asn1.structures.Attribute;
import org.bouncycastle.asn1.ASN1Encoding;

import java.io.IOException;
import java.io.UncheckedIOException;

public class CMSAttribute extends Attribute {
    CMSAttribute(org.bouncycastle.asn1.cms.Attribute attribute) {
        super(attribute);
    }

    // DER of SEQUENCE { attrType, SET OF value }
    public byte[] getEncoded() {
        try {
            return attribute.getEncoded(ASN1Encoding.DER);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
