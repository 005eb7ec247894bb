// Stand-in for IAIK's iaik.xml.crypto.xades.CertIDV2, written from this project's calls: a xades:Cert (CertIDTypeV2)
// element; validate digests with the JDK's MessageDigest and compares IssuerSerialV2 with BouncyCastle's IssuerSerial /
// X509CertificateHolder.
package iaik.xml.crypto.xades;

import java.io.IOException;

import javax.xml.crypto.Data;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLValidateContext;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.IssuerSerial;
import org.bouncycastle.cert.X509CertificateHolder;
import org.w3c.dom.Element;

public class CertIDV2 extends URIReferenceStructure {
    CertIDV2(Element e) {
        super(e);
    }

    /** data: the DER certificate as OctetStreamData; true when CertDigest (and IssuerSerialV2, if present) match */
    public boolean validate(XMLValidateContext ctx, Data data) throws XMLSignatureException {
        byte[] der = octets(data);
        if (!digestMatches(child(element, "CertDigest"), der)) {
            return false;
        }
        Element is = child(element, "IssuerSerialV2");
        if (is == null) {
            return true;
        }
        X509CertificateHolder cert;
        try {
            cert = new X509CertificateHolder(der);
        } catch (IOException e) {
            throw new XMLSignatureException(e);
        }
        try {
            IssuerSerial ref = IssuerSerial.getInstance(base64(is));
            if (!ref.getSerial().getValue().equals(cert.getSerialNumber())) {
                return false;
            }
            for (GeneralName n : ref.getIssuer().getNames()) {
                if (n.getTagNo() == GeneralName.directoryName
                        && X500Name.getInstance(n.getName()).equals(cert.getIssuer())) {
                    return true;
                }
            }
            return false;
        } catch (RuntimeException e) {
            return false; // unreadable IssuerSerialV2
        }
    }
}
