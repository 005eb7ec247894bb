// Stand-in for IAIK's iaik.xml.crypto.xades.AttributeRevocationRefs, written from this project's calls: the
// xades:AttributeRevocationRefs element, read as CompleteRevocationRefs does.
package iaik.xml.crypto.xades;

import org.w3c.dom.Element;

public class AttributeRevocationRefs extends CompleteRevocationRefs {
    AttributeRevocationRefs(Element e) {
        super(e);
    }
}
