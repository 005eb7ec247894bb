// Stand-in for IAIK's iaik.xml.crypto.xades.EncapsulatedX509Certificate, written from this project's calls: a
// xades:EncapsulatedX509Certificate element, base64-decoded and handed on to iaik.x509.X509Certificate.
package iaik.xml.crypto.xades;

import java.security.cert.CertificateException;

import iaik.x509.X509Certificate;

import org.w3c.dom.Element;

public class EncapsulatedX509Certificate extends XAdESStructure {
    private X509Certificate cert;

    EncapsulatedX509Certificate(Element e) {
        super(e);
    }

    /** the certificate; IllegalStateException when the content is no certificate */
    public X509Certificate getX509Certificate() {
        try {
            return cert != null ? cert : (cert = new X509Certificate(base64(element)));
        } catch (CertificateException | IllegalArgumentException e) {
            throw new IllegalStateException("EncapsulatedX509Certificate does not hold a certificate", e);
        }
    }
}
