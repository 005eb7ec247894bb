// Stand-in for IAIK's iaik.xml.crypto.xades.CRLIdentifier, written from this project's calls: the xades:CRLIdentifier
// element (or an empty one when the optional element is absent), read with org.w3c.dom.
package iaik.xml.crypto.xades;

import org.w3c.dom.Element;

public class CRLIdentifier extends URIReferenceStructure {
    CRLIdentifier(Element e) {
        super(e);
    }
}
