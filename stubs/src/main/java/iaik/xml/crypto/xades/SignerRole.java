// Stand-in for IAIK's iaik.xml.crypto.xades.SignerRole, written from this project's calls: the xades:SignerRole element
// (and the base of SignerRoleV2), read with org.w3c.dom.
package iaik.xml.crypto.xades;

import java.util.List;

import javax.xml.crypto.XMLStructure;
import javax.xml.crypto.dom.DOMStructure;

import org.w3c.dom.Element;

public class SignerRole extends XAdESStructure {
    SignerRole(Element e) {
        super(e);
    }

    /** the ClaimedRole elements (as DOMStructure); null when there is no ClaimedRoles element */
    public List<XMLStructure> getClaimedRoles() {
        Element c = child(element, "ClaimedRoles");
        return c == null ? null : all(c, "ClaimedRole", DOMStructure::new);
    }

    /** the CertifiedRole elements of CertifiedRoles(V2) as CertifiedRole; null when that element is absent */
    public List<XMLStructure> getCertifiedRoles() {
        Element c = child(element, "CertifiedRoles");
        c = c != null ? c : child(element, "CertifiedRolesV2");
        return c == null ? null : all(c, "CertifiedRole", CertifiedRole::new);
    }
}
