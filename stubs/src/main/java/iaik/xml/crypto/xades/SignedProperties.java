// Stand-in for IAIK's iaik.xml.crypto.xades.SignedProperties, written from this project's calls: the
// xades:SignedProperties element, read with org.w3c.dom.
package iaik.xml.crypto.xades;

import org.w3c.dom.Element;

public class SignedProperties extends XAdESStructure {
    SignedProperties(Element e) {
        super(e);
    }

    public String getId() {
        return attr("Id");
    }

    public SignedSignatureProperties getSignedSignatureProperties() {
        return one(element, "SignedSignatureProperties", SignedSignatureProperties::new);
    }

    public SignedDataObjectProperties getSignedDataObjectProperties() {
        return one(element, "SignedDataObjectProperties", SignedDataObjectProperties::new);
    }
}
