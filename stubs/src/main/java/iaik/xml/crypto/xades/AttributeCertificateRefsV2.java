// Stand-in for IAIK's iaik.xml.crypto.xades.AttributeCertificateRefsV2, written from this project's calls: the
// xades141:AttributeCertificateRefsV2 element, read as CompleteCertificateRefsV2 does.
package iaik.xml.crypto.xades;

import org.w3c.dom.Element;

public class AttributeCertificateRefsV2 extends CompleteCertificateRefsV2 {
    AttributeCertificateRefsV2(Element e) {
        super(e);
    }
}
