// Stand-in for IAIK's iaik.xml.crypto.xades.CRLRef, written from this project's calls: a xades:CRLRef element; validate
// digests with the JDK's MessageDigest and matches the CRLIdentifier against the CRL parsed by the JDK's
// CertificateFactory (CRL number via BouncyCastle).
package iaik.xml.crypto.xades;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.util.Date;

import javax.security.auth.x500.X500Principal;
import javax.xml.crypto.Data;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLValidateContext;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.w3c.dom.Element;

public class CRLRef extends XAdESStructure {
    CRLRef(Element e) {
        super(e);
    }

    /** the CRLIdentifier; one with no element (null URI) when absent */
    public CRLIdentifier getCRLIdentifier() {
        return new CRLIdentifier(child(element, "CRLIdentifier"));
    }

    /** data: the DER CRL as OctetStreamData; true when DigestAlgAndValue and the CRLIdentifier (if present) match */
    public boolean validate(XMLValidateContext ctx, Data data) throws XMLSignatureException {
        byte[] der = octets(data);
        if (!digestMatches(child(element, "DigestAlgAndValue"), der)) {
            return false;
        }
        Element id = child(element, "CRLIdentifier");
        if (id == null) {
            return true;
        }
        X509CRL crl;
        try {
            crl = (X509CRL) CertificateFactory.getInstance("X.509", "SUN").generateCRL(new ByteArrayInputStream(der));
        } catch (GeneralSecurityException e) {
            throw new XMLSignatureException(e);
        }
        try {
            Element issuer = child(id, "Issuer");
            Element time = child(id, "IssueTime");
            Element number = child(id, "Number");
            Date issued = dateTime(time);
            byte[] ext = crl.getExtensionValue("2.5.29.20");
            return (issuer == null || new X500Principal(text(issuer)).equals(crl.getIssuerX500Principal()))
                    && (time == null || issued != null
                            && issued.getTime() / 1000 == crl.getThisUpdate().getTime() / 1000)
                    && (number == null || ext != null && new BigInteger(text(number))
                            .equals(ASN1Integer.getInstance(ASN1OctetString.getInstance(ext).getOctets()).getValue()));
        } catch (RuntimeException e) {
            return false; // unreadable CRLIdentifier content
        }
    }
}
