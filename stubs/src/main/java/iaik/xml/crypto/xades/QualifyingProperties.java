// Stand-in for IAIK's iaik.xml.crypto.xades.QualifyingProperties, written from this project's calls: the
// xades:QualifyingProperties element, read with org.w3c.dom.
package iaik.xml.crypto.xades;

import org.w3c.dom.Element;

public class QualifyingProperties extends XAdESStructure {
    private final SignedProperties signed;
    private final UnsignedProperties unsigned;

    QualifyingProperties(Element e) {
        super(e);
        signed = one(e, "SignedProperties", SignedProperties::new);
        unsigned = one(e, "UnsignedProperties", UnsignedProperties::new);
    }

    public SignedProperties getSignedProperties() {
        return signed;
    }

    public UnsignedProperties getUnsignedProperties() {
        return unsigned;
    }
}
