// Stand-in for IAIK's iaik.xml.crypto.xades.SignerRoleV2, written from this project's calls: the xades:SignerRoleV2
// element (ClaimedRoles, CertifiedRolesV2), read as SignerRole does.
package iaik.xml.crypto.xades;

import org.w3c.dom.Element;

public class SignerRoleV2 extends SignerRole {
    SignerRoleV2(Element e) {
        super(e);
    }
}
