// Stand-in for IAIK's iaik.xml.crypto.xades.XAdESTimeStamp, written from this project's calls: the base of the XAdES
// time-stamp properties. The token is handed on to iaik.tsp.TimeStampToken; validate canonicalises each kind's input
// with Santuario's Canonicalizer, compares the digest with the token's message imprint and has the token verify its
// signature.
package iaik.xml.crypto.xades;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.List;

import iaik.asn1.CodingException;
import iaik.tsp.MessageImprint;
import iaik.tsp.TimeStampToken;
import iaik.tsp.TspVerificationException;

import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLValidateContext;

import org.apache.xml.security.Init;
import org.apache.xml.security.c14n.Canonicalizer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class XAdESTimeStamp extends XAdESStructure {
    private TimeStampToken token;

    XAdESTimeStamp(Element e) {
        super(e);
    }

    public String getId() {
        return attr("Id");
    }

    /** the xades:Include elements (empty in the implicit case) */
    public List<Element> getIncludes() {
        return kids(element, "Include");
    }

    /** the decoded EncapsulatedTimeStamp; IllegalStateException when it is malformed */
    public TimeStampToken getTimeStampToken() {
        try {
            if (token == null) {
                token = new TimeStampToken(base64(child(element, "EncapsulatedTimeStamp")));
            }
            return token;
        } catch (CodingException | RuntimeException e) {
            throw new IllegalStateException("malformed EncapsulatedTimeStamp", e);
        }
    }

    /** imprint over this kind's canonicalised input, then the token's signature (imprint only when no TSA cert) */
    public boolean validate(XMLValidateContext ctx) throws XMLSignatureException {
        TimeStampToken tst;
        try {
            tst = getTimeStampToken();
            ByteArrayOutputStream input = new ByteArrayOutputStream();
            writeInput(input, ctx);
            MessageImprint mi = tst.getTSTInfo().getMessageImprint();
            MessageDigest md = MessageDigest.getInstance(mi.getHashAlgorithm().getImplementationName());
            if (!MessageDigest.isEqual(md.digest(input.toByteArray()), mi.getHashedMessage())) {
                return false;
            }
        } catch (XMLSignatureException e) {
            throw e;
        } catch (Exception e) {
            throw new XMLSignatureException(e);
        }
        if (tst.getTSACertificate() == null) {
            return true; // the callers report the missing TSA certificate
        }
        try {
            tst.verify();
            return true;
        } catch (TspVerificationException e) {
            return false;
        }
    }

    /** writes the octets this kind of time-stamp covers */
    abstract void writeInput(OutputStream out, XMLValidateContext ctx) throws Exception;

    /** canonical form of n with this time-stamp's CanonicalizationMethod (default C14N 1.0) */
    void c14n(Node n, OutputStream out) throws Exception {
        if (!Init.isInitialized()) {
            Init.init();
        }
        Element cm = child(element, "CanonicalizationMethod");
        Element inc = child(cm, "InclusiveNamespaces");
        Canonicalizer c = Canonicalizer.getInstance(cm == null ? Canonicalizer.ALGO_ID_C14N_OMIT_COMMENTS
                : cm.getAttribute("Algorithm"));
        if (inc != null) {
            c.canonicalizeSubtree(n, inc.getAttribute("PrefixList"), out);
        } else {
            c.canonicalizeSubtree(n, out);
        }
    }

    Element signature() {
        return ancestor(element, DS, "Signature");
    }

    /** the unsigned signature properties before this time-stamp */
    List<Element> preceding() {
        List<Element> l = kids((Element) element.getParentNode(), null);
        return l.subList(0, l.indexOf(element));
    }
}
