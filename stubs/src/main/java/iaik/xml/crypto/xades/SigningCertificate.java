// Stand-in for IAIK's iaik.xml.crypto.xades.SigningCertificate, written from this project's calls: the
// xades:SigningCertificate element, read with org.w3c.dom.
package iaik.xml.crypto.xades;

import java.util.List;

import org.w3c.dom.Element;

public class SigningCertificate extends XAdESStructure {
    SigningCertificate(Element e) {
        super(e);
    }

    /** the xades:Cert children as CertID */
    public List<CertID> getCertIDs() {
        return all(element, "Cert", CertID::new);
    }
}
