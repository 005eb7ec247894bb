// Stand-in helper (no IAIK counterpart is called): the common base of the XAdES element wrappers of this package that
// reference data by their URI attribute (CertID, CertIDV2, CRLIdentifier, OCSPIdentifier), written from this
// project's calls; a javax.xml.crypto DOMURIReference, so the JDK's URIDereferencer accepts it.
package iaik.xml.crypto.xades;

import javax.xml.crypto.dom.DOMURIReference;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

abstract class URIReferenceStructure extends XAdESStructure implements DOMURIReference {
    URIReferenceStructure(Element e) {
        super(e);
    }

    public String getURI() {
        return attr("URI");
    }

    public String getType() {
        return null;
    }

    /** the URI attribute node (null without element or URI) */
    public Node getHere() {
        return element == null ? null : element.getAttributeNode("URI");
    }
}
