// Stand-in for IAIK's iaik.xml.crypto.xades.CompleteCertificateRefsV2, written from this project's calls: the
// xades141:CompleteCertificateRefsV2 element (and the base of AttributeCertificateRefsV2), read with org.w3c.dom.
package iaik.xml.crypto.xades;

import java.util.List;

import org.w3c.dom.Element;

public class CompleteCertificateRefsV2 extends XAdESStructure {
    CompleteCertificateRefsV2(Element e) {
        super(e);
    }

    /** CertRefs/Cert as CertIDV2 */
    public List<CertIDV2> getCertRefs() {
        return all(child(element, "CertRefs"), "Cert", CertIDV2::new);
    }
}
