// Stand-in for IAIK's iaik.xml.crypto.xades.OCSPIdentifier, written from this project's calls: the xades:OCSPIdentifier
// element, read with org.w3c.dom.
package iaik.xml.crypto.xades;

import javax.xml.crypto.dom.DOMURIReference;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OCSPIdentifier extends XAdESStructure implements DOMURIReference {
    OCSPIdentifier(Element e) {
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
