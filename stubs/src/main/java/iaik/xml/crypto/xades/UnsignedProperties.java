// Stand-in for IAIK's iaik.xml.crypto.xades.UnsignedProperties, written from this project's calls: the
// xades:UnsignedProperties element, read with org.w3c.dom.
package iaik.xml.crypto.xades;

import org.w3c.dom.Element;

public class UnsignedProperties extends XAdESStructure {
    private final UnsignedSignatureProperties usp;

    UnsignedProperties(Element e) {
        super(e);
        usp = one(e, "UnsignedSignatureProperties", UnsignedSignatureProperties::new);
    }

    public UnsignedSignatureProperties getUnsignedSignatureProperties() {
        return usp;
    }
}
