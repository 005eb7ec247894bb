// Stand-in for IAIK's iaik.xml.crypto.xades.EncapsulatedCRLValue, written from this project's calls: a
// xades:EncapsulatedCRLValue element, base64-decoded and handed on to iaik.x509.X509CRL.
package iaik.xml.crypto.xades;

import java.security.cert.CRLException;

import iaik.x509.X509CRL;

import org.w3c.dom.Element;

public class EncapsulatedCRLValue extends XAdESStructure {
    private X509CRL crl;

    EncapsulatedCRLValue(Element e) {
        super(e);
    }

    /** the CRL; IllegalStateException when the content is no CRL */
    public X509CRL getCRL() {
        try {
            return crl != null ? crl : (crl = new X509CRL(base64(element)));
        } catch (CRLException | IllegalArgumentException e) {
            throw new IllegalStateException("EncapsulatedCRLValue does not hold a CRL", e);
        }
    }
}
