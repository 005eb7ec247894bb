// Stand-in for IAIK's iaik.xml.crypto.xades.CertifiedRole, written from this project's calls: a xades:CertifiedRole
// element of SignerRole(V2), read with org.w3c.dom.
package iaik.xml.crypto.xades;

import org.w3c.dom.Element;

public class CertifiedRole extends XAdESStructure {
    CertifiedRole(Element e) {
        super(e);
    }

    /** the DER attribute certificate (V1: the element's base64 text; V2: its X509AttributeCertificate child) */
    public byte[] getEncoded() {
        Element ac = child(element, "X509AttributeCertificate");
        try {
            return base64(ac != null ? ac : element);
        } catch (IllegalArgumentException e) {
            return new byte[0]; // not base64: the AttributeCertificate parser rejects it
        }
    }
}
