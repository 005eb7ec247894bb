// Stand-in for IAIK's iaik.xml.crypto.xades.EncapsulatedOCSPValue, written from this project's calls: a
// xades:EncapsulatedOCSPValue element, base64-decoded.
package iaik.xml.crypto.xades;

import org.w3c.dom.Element;

public class EncapsulatedOCSPValue extends XAdESStructure {
    EncapsulatedOCSPValue(Element e) {
        super(e);
    }

    /** the DER OCSPResponse */
    public byte[] getOCSPResponse() {
        return base64(element);
    }
}
