// Stand-in for IAIK's iaik.xml.crypto.xades.AttributeCertificateRefs, written from this project's calls: the
// xades:AttributeCertificateRefs element, read as CompleteCertificateRefs does.
package iaik.xml.crypto.xades;

import org.w3c.dom.Element;

public class AttributeCertificateRefs extends CompleteCertificateRefs {
    AttributeCertificateRefs(Element e) {
        super(e);
    }
}
