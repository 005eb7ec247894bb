// Stand-in for IAIK's iaik.xml.crypto.xades.ArchiveTimeStamp, written from this project's calls: a
// xades141:ArchiveTimeStamp (and the base of ArchiveTimeStamp132). Input (EN 319 132-1 5.5.2): each ds:Reference's
// octets after its transforms (from the JDK's Reference with javax.xml.crypto.dsig.cacheReference), c14n of SignedInfo,
// SignatureValue, KeyInfo, the unsigned signature properties before this time-stamp and the ds:Objects other than the
// QualifyingProperties one.
package iaik.xml.crypto.xades;

import java.io.OutputStream;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.XMLValidateContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;

import org.w3c.dom.Element;

public class ArchiveTimeStamp extends XAdESTimeStamp {
    private static final String SECURE = "org.jcp.xml.dsig.secureValidation";

    ArchiveTimeStamp(Element e) {
        super(e);
    }

    void writeInput(OutputStream out, XMLValidateContext ctx) throws Exception {
        Element sig = signature();
        // fresh JDK references (a validated one does not recompute), digested with their input cached
        DOMValidateContext c = new DOMValidateContext(new KeySelector() {
            public KeySelectorResult select(KeyInfo k, Purpose p, AlgorithmMethod m, XMLCryptoContext x) {
                return null;
            }
        }, sig);
        if (ctx.getURIDereferencer() != null) {
            c.setURIDereferencer(ctx.getURIDereferencer());
        }
        c.setBaseURI(ctx.getBaseURI());
        c.setProperty(SECURE, ctx.getProperty(SECURE));
        c.setProperty("javax.xml.crypto.dsig.cacheReference", Boolean.TRUE);
        XAdESSignatureImpl.registerIds(c, sig);
        XMLSignature fresh = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(c);
        for (Object o : fresh.getSignedInfo().getReferences()) {
            Reference r = (Reference) o;
            r.validate(c);
            if (r.getDigestInputStream() == null) {
                throw new XMLSignatureException("no octets for reference " + r.getURI());
            }
            out.write(r.getDigestInputStream().readAllBytes());
        }
        for (String n : new String[] {"SignedInfo", "SignatureValue", "KeyInfo"}) {
            if (child(sig, n) != null) {
                c14n(child(sig, n), out);
            }
        }
        for (Element p : preceding()) {
            c14n(p, out);
        }
        Element own = ancestor(element, DS, "Object");
        for (Element o : kids(sig, "Object")) {
            if (o != own) {
                c14n(o, out);
            }
        }
    }
}
