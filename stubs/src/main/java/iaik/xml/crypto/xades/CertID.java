// Stand-in for IAIK's iaik.xml.crypto.xades.CertID, written from this project's calls: a xades:Cert (CertIDType)
// element; validate digests with the JDK's MessageDigest and compares IssuerSerial with the certificate parsed by the
// JDK's CertificateFactory.
package iaik.xml.crypto.xades;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;
import javax.xml.crypto.Data;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLValidateContext;

import org.w3c.dom.Element;

public class CertID extends URIReferenceStructure {
    CertID(Element e) {
        super(e);
    }

    /** data: the DER certificate as OctetStreamData; true when CertDigest (and IssuerSerial, if present) match */
    public boolean validate(XMLValidateContext ctx, Data data) throws XMLSignatureException {
        byte[] der = octets(data);
        if (!digestMatches(child(element, "CertDigest"), der)) {
            return false;
        }
        Element is = child(element, "IssuerSerial");
        if (is == null) {
            return true;
        }
        try {
            X509Certificate c = (X509Certificate) CertificateFactory.getInstance("X.509", "SUN")
                    .generateCertificate(new ByteArrayInputStream(der));
            return new X500Principal(text(child(is, "X509IssuerName"))).equals(c.getIssuerX500Principal())
                    && new BigInteger(text(child(is, "X509SerialNumber"))).equals(c.getSerialNumber());
        } catch (CertificateException | java.security.NoSuchProviderException e) {
            throw new XMLSignatureException(e);
        } catch (RuntimeException e) {
            return false; // unreadable IssuerName / SerialNumber
        }
    }
}
