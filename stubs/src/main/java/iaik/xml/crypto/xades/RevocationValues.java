// Stand-in for IAIK's iaik.xml.crypto.xades.RevocationValues, written from this project's calls: the
// xades:RevocationValues element (and the base of AttributeRevocationValues), read with org.w3c.dom.
package iaik.xml.crypto.xades;

import java.util.List;

import org.w3c.dom.Element;

public class RevocationValues extends XAdESStructure {
    RevocationValues(Element e) {
        super(e);
    }

    public List<EncapsulatedCRLValue> getCRLValues() {
        return all(child(element, "CRLValues"), "EncapsulatedCRLValue", EncapsulatedCRLValue::new);
    }

    public List<EncapsulatedOCSPValue> getOCSPValues() {
        return all(child(element, "OCSPValues"), "EncapsulatedOCSPValue", EncapsulatedOCSPValue::new);
    }
}
