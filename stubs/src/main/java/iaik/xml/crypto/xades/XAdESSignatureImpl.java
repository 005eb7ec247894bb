// Stand-in for IAIK's XAdES signature implementation, written from this project's calls: wraps the JDK's
// XMLSignatureFactory "DOM" unmarshalled signature; references come as ReferenceImpl, KeyInfo certificates and CRLs as
// iaik.x509 objects, QualifyingProperties read with org.w3c.dom.
package iaik.xml.crypto.xades;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import iaik.xml.crypto.dsig.ReferenceImpl;

import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.MarshalException;
import javax.xml.crypto.XMLStructure;
import javax.xml.crypto.dsig.Manifest;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.XMLObject;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.XMLValidateContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.keyinfo.X509Data;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Unmarshals the ds:Signature with the JDK and wraps its SignedInfo, Objects and Manifests in
 * proxies whose reference and content lists hold ReferenceImpl objects paired with their DOM
 * elements by position. KeyInfo certificates and CRLs are re-encoded as iaik.x509 objects. It
 * keeps the first v1.3.2 QualifyingProperties whose Target is this signature's Id, or any one when
 * the signature has no Id.
 */
final class XAdESSignatureImpl implements XAdESSignature {
    private final XMLSignature sig;
    private final DOMValidateContext ctx;
    private final SignedInfo signedInfo;
    private final List<XMLObject> objects = new ArrayList<>();
    private final KeyInfo keyInfo;
    private QualifyingProperties qualifyingProperties;

    XAdESSignatureImpl(DOMValidateContext ctx) throws MarshalException {
        if (!(ctx.getNode() instanceof Element)) {
            throw new MarshalException("the context's node is no ds:Signature element");
        }
        Element el = (Element) ctx.getNode();
        this.ctx = ctx;
        registerIds(ctx, el);
        sig = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(ctx);
        SignedInfo si = sig.getSignedInfo();
        signedInfo = proxy(SignedInfo.class, si, refs(si.getReferences(), XAdESStructure.child(el, "SignedInfo")));
        List<Element> objectElements = XAdESStructure.kids(el, "Object");
        // Pairs the i-th JDK object with the i-th ds:Object element, and each Manifest in its
        // content with the next Manifest child, so both lists must follow document order.
        for (int i = 0; i < sig.getObjects().size(); i++) {
            XMLObject o = sig.getObjects().get(i);
            List<Element> manifests = XAdESStructure.kids(objectElements.get(i), "Manifest");
            List<Object> content = new ArrayList<>(o.getContent());
            for (int k = 0, m = 0; k < content.size(); k++) {
                if (content.get(k) instanceof Manifest) {
                    Manifest mf = (Manifest) content.get(k);
                    content.set(k, proxy(Manifest.class, mf, refs(mf.getReferences(), manifests.get(m++))));
                }
            }
            objects.add(proxy(XMLObject.class, o, content));
        }
        keyInfo = convert(sig.getKeyInfo());
        String id = el.getAttribute("Id");
        for (Element o : objectElements) {
            for (Element q : XAdESStructure.kids(o, "QualifyingProperties")) {
                if (qualifyingProperties == null && XAdESStructure.X132.equals(q.getNamespaceURI())
                        && (id.isEmpty() || ("#" + id).equals(q.getAttribute("Target")))) {
                    qualifyingProperties = new QualifyingProperties(q);
                }
            }
        }
    }

    /** Registers every Id attribute of the signature's document as ID (for "#id" references). */
    static void registerIds(DOMValidateContext c, Element signature) {
        NodeList all = signature.getOwnerDocument().getElementsByTagNameNS("*", "*");
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            if (e.hasAttributeNS(null, "Id")) {
                c.setIdAttributeNS(e, null, "Id");
            }
        }
    }

    private static List<ReferenceImpl> refs(List<?> jdkRefs, Element parent) {
        List<Element> elements = XAdESStructure.kids(parent, "Reference");
        List<ReferenceImpl> l = new ArrayList<>();
        for (int i = 0; i < jdkRefs.size(); i++) {
            l.add(new ReferenceImpl((Reference) jdkRefs.get(i), elements.get(i)));
        }
        return l;
    }

    /** the JDK object of that interface, with getReferences() / getContent() answering list */
    private static <T> T proxy(Class<T> type, T target, List<?> list) {
        return type.cast(Proxy.newProxyInstance(XAdESSignatureImpl.class.getClassLoader(), new Class<?>[] {type},
                (p, m, a) -> {
                    if (m.getName().equals("getReferences") || m.getName().equals("getContent")) {
                        return list;
                    }
                    try {
                        return m.invoke(target, a);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
    }

    /** the KeyInfo with X509Data certificates / CRLs as iaik.x509 objects */
    private static KeyInfo convert(KeyInfo ki) throws MarshalException {
        if (ki == null) {
            return null;
        }
        KeyInfoFactory f = KeyInfoFactory.getInstance("DOM");
        List<XMLStructure> content = new ArrayList<>();
        try {
            for (Object o : ki.getContent()) {
                if (o instanceof X509Data && !((X509Data) o).getContent().isEmpty()) {
                    List<Object> l = new ArrayList<>();
                    for (Object x : ((X509Data) o).getContent()) {
                        if (x instanceof X509Certificate && !(x instanceof iaik.x509.X509Certificate)) {
                            x = new iaik.x509.X509Certificate(((X509Certificate) x).getEncoded());
                        } else if (x instanceof X509CRL && !(x instanceof iaik.x509.X509CRL)) {
                            x = new iaik.x509.X509CRL(((X509CRL) x).getEncoded());
                        }
                        l.add(x);
                    }
                    o = f.newX509Data(l);
                }
                content.add((XMLStructure) o);
            }
        } catch (java.security.GeneralSecurityException e) {
            throw new MarshalException("unreadable X509Data", e);
        }
        return f.newKeyInfo(content, ki.getId());
    }

    public QualifyingProperties getQualifyingProperties() {
        return qualifyingProperties;
    }

    /**
     * Registers the Id attributes again on vc, because IDs set on the unmarshalling context are
     * kept in that context's own map and would not resolve here.
     */
    public boolean validate(XMLValidateContext vc) throws XMLSignatureException {
        if (vc instanceof DOMValidateContext) {
            registerIds((DOMValidateContext) vc, (Element) ctx.getNode());
        }
        return sig.validate(vc);
    }

    public KeyInfo getKeyInfo() {
        return keyInfo;
    }

    public SignedInfo getSignedInfo() {
        return signedInfo;
    }

    public List<XMLObject> getObjects() {
        return objects;
    }

    public String getId() {
        return sig.getId();
    }

    public SignatureValue getSignatureValue() {
        return sig.getSignatureValue();
    }

    /** the JDK's result after validate(); before that, what the context's KeySelector selects (null if none) */
    public KeySelectorResult getKeySelectorResult() {
        KeySelectorResult r = sig.getKeySelectorResult();
        if (r != null || ctx.getKeySelector() == null) {
            return r;
        }
        try {
            return ctx.getKeySelector().select(sig.getKeyInfo(), KeySelector.Purpose.VERIFY,
                    sig.getSignedInfo().getSignatureMethod(), ctx);
        } catch (KeySelectorException e) {
            return null;
        }
    }

    public boolean isFeatureSupported(String feature) {
        return sig.isFeatureSupported(feature);
    }

    public void sign(javax.xml.crypto.dsig.XMLSignContext sc) throws MarshalException, XMLSignatureException {
        sig.sign(sc); // required by XMLSignature; not called by the project
    }
}
