// Stand-in for IAIK's iaik.xml.crypto.xades.CRLIdentifier, written from this project's calls: the xades:CRLIdentifier
// element (or an empty one when the optional element is absent), read with org.w3c.dom.
package iaik.xml.crypto.xades;

import javax.xml.crypto.dom.DOMURIReference;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CRLIdentifier extends XAdESStructure implements DOMURIReference {
    CRLIdentifier(Element e) {
        super(e);
    }

    public String getURI() {
        return attr("URI");
    }

    public String getType() {
        return null;
    }

    public Node getHere() {
        return element == null ? null : element.getAttributeNode("URI");
    }
}
