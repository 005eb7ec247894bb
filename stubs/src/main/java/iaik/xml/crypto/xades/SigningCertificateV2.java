// Stand-in for IAIK's iaik.xml.crypto.xades.SigningCertificateV2, written from this project's calls: the
// xades:SigningCertificateV2 element, read with org.w3c.dom.
package iaik.xml.crypto.xades;

import java.util.List;

import org.w3c.dom.Element;

public class SigningCertificateV2 extends XAdESStructure {
    SigningCertificateV2(Element e) {
        super(e);
    }

    /** the xades:Cert children as CertIDV2 */
    public List<CertIDV2> getCertIDs() {
        return all(element, "Cert", CertIDV2::new);
    }
}
