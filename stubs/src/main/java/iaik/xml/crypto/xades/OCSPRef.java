// Stand-in for IAIK's iaik.xml.crypto.xades.OCSPRef, written from this project's calls: a xades:OCSPRef element;
// validate digests with the JDK's MessageDigest, or (without DigestAlgAndValue) matches ResponderID and ProducedAt with
// BouncyCastle's OCSPResp / BasicOCSPResp.
package iaik.xml.crypto.xades;

import java.util.Arrays;
import java.util.Date;

import javax.security.auth.x500.X500Principal;
import javax.xml.crypto.Data;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLValidateContext;

import org.bouncycastle.asn1.ocsp.ResponderID;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.w3c.dom.Element;

/**
 * Checks a DER OCSP response against this reference. When DigestAlgAndValue is present it compares
 * digests; otherwise it compares the responder name or key hash and ProducedAt to the whole
 * second. Unreadable identifier content gives false instead of an exception.
 */
public class OCSPRef extends XAdESStructure {
    OCSPRef(Element e) {
        super(e);
    }

    public OCSPIdentifier getOCSPIdentifier() {
        return new OCSPIdentifier(child(element, "OCSPIdentifier"));
    }

    /** data: the DER OCSPResponse as OctetStreamData */
    public boolean validate(XMLValidateContext ctx, Data data) throws XMLSignatureException {
        byte[] der = octets(data);
        Element dav = child(element, "DigestAlgAndValue");
        if (dav != null) {
            return digestMatches(dav, der);
        }
        Element id = child(element, "OCSPIdentifier");
        BasicOCSPResp basic;
        try {
            basic = (BasicOCSPResp) new OCSPResp(der).getResponseObject();
        } catch (Exception e) {
            throw new XMLSignatureException(e);
        }
        try {
            ResponderID rid = basic.getResponderId().toASN1Primitive();
            Element byName = path(id, "ResponderID", "ByName");
            Element byKey = path(id, "ResponderID", "ByKey");
            Date produced = dateTime(child(id, "ProducedAt"));
            boolean responder = byName != null
                    ? rid.getName() != null
                            && X500Name.getInstance(new X500Principal(text(byName)).getEncoded()).equals(rid.getName())
                    : byKey != null && Arrays.equals(base64(byKey), rid.getKeyHash());
            return responder && produced != null && produced.getTime() / 1000 == basic.getProducedAt().getTime() / 1000;
        } catch (RuntimeException e) {
            return false; // unreadable OCSPIdentifier content
        }
    }
}
