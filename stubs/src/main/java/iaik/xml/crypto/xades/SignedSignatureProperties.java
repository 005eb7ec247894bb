// Stand-in for IAIK's iaik.xml.crypto.xades.SignedSignatureProperties, written from this project's calls: the
// xades:SignedSignatureProperties element, read with org.w3c.dom.
package iaik.xml.crypto.xades;

import java.util.Date;

import org.w3c.dom.Element;

public class SignedSignatureProperties extends XAdESStructure {
    SignedSignatureProperties(Element e) {
        super(e);
    }

    public SigningCertificate getSigningCertificate() {
        return one(element, "SigningCertificate", SigningCertificate::new);
    }

    public SigningCertificateV2 getSigningCertificateV2() {
        return one(element, "SigningCertificateV2", SigningCertificateV2::new);
    }

    /** xades:SigningTime (xsd:dateTime), null when absent or unreadable */
    public Date getSigningTime() {
        return dateTime(child(element, "SigningTime"));
    }

    public SignerRole getSignerRole() {
        return one(element, "SignerRole", SignerRole::new);
    }

    public SignerRoleV2 getSignerRoleV2() {
        return one(element, "SignerRoleV2", SignerRoleV2::new);
    }
}
