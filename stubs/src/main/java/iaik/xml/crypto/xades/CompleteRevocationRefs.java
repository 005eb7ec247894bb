// Stand-in for IAIK's iaik.xml.crypto.xades.CompleteRevocationRefs, written from this project's calls: the
// xades:CompleteRevocationRefs element (and the base of AttributeRevocationRefs), read with org.w3c.dom.
package iaik.xml.crypto.xades;

import java.util.List;

import org.w3c.dom.Element;

public class CompleteRevocationRefs extends XAdESStructure {
    CompleteRevocationRefs(Element e) {
        super(e);
    }

    public List<CRLRef> getCRLRefs() {
        return all(child(element, "CRLRefs"), "CRLRef", CRLRef::new);
    }

    public List<OCSPRef> getOCSPRefs() {
        return all(child(element, "OCSPRefs"), "OCSPRef", OCSPRef::new);
    }
}
