// Stand-in for IAIK's iaik.xml.crypto.xades.AttributeRevocationValues, written from this project's calls: the
// xades:AttributeRevocationValues element, read as RevocationValues does.
package iaik.xml.crypto.xades;

import org.w3c.dom.Element;

public class AttributeRevocationValues extends RevocationValues {
    AttributeRevocationValues(Element e) {
        super(e);
    }
}
