// Stand-in for IAIK's iaik.xml.crypto.xades.DataObjectFormat, written from this project's calls: the
// xades:DataObjectFormat element, read with org.w3c.dom.
package iaik.xml.crypto.xades;

import javax.xml.crypto.URIReference;
import javax.xml.crypto.dom.DOMURIReference;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DataObjectFormat extends XAdESStructure {
    DataObjectFormat(Element e) {
        super(e);
    }

    public String getMIMEType() {
        return text(child(element, "MimeType"));
    }

    /** @ObjectReference as a DOMURIReference (what the JDK's dereferencer accepts), or null */
    public URIReference getObjectReference() {
        Attr a = element.getAttributeNode("ObjectReference");
        return a == null ? null : new DOMURIReference() {
            public Node getHere() {
                return a;
            }

            public String getURI() {
                return a.getValue();
            }

            public String getType() {
                return null;
            }
        };
    }
}
