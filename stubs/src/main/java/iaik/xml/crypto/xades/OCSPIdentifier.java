// Stand-in for IAIK's iaik.xml.crypto.xades.OCSPIdentifier, written from this project's calls: the xades:OCSPIdentifier
// element, read with org.w3c.dom.
package iaik.xml.crypto.xades;

import org.w3c.dom.Element;

public class OCSPIdentifier extends URIReferenceStructure {
    OCSPIdentifier(Element e) {
        super(e);
    }
}
