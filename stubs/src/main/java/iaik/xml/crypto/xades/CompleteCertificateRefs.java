// Stand-in for IAIK's iaik.xml.crypto.xades.CompleteCertificateRefs, written from this project's calls: the
// xades:CompleteCertificateRefs element (and the base of AttributeCertificateRefs), read with org.w3c.dom.
package iaik.xml.crypto.xades;

import java.util.List;

import org.w3c.dom.Element;

public class CompleteCertificateRefs extends XAdESStructure {
    CompleteCertificateRefs(Element e) {
        super(e);
    }

    /** CertRefs/Cert as CertID */
    public List<CertID> getCertRefs() {
        return all(child(element, "CertRefs"), "Cert", CertID::new);
    }
}
