// Stand-in helper (no IAIK counterpart is called): the common base of the XAdES element wrappers of this package,
// written from this project's calls; reads the element with org.w3c.dom, digests with the JDK's MessageDigest.
package iaik.xml.crypto.xades;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import javax.xml.crypto.Data;
import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.XMLStructure;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.datatype.DatatypeFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base of the element wrappers: it holds the DOM element and offers lookups that tolerate a
 * missing parent by giving an empty list or null, along with base64, xsd:dateTime, octet-stream
 * and digest helpers. Two wrappers are equal only when they have the same class and wrap the
 * identical element.
 */
abstract class XAdESStructure implements XMLStructure {
    static final String DS = "http://www.w3.org/2000/09/xmldsig#";
    static final String X132 = "http://uri.etsi.org/01903/v1.3.2#";
    static final String X141 = "http://uri.etsi.org/01903/v1.4.1#";

    final Element element;

    XAdESStructure(Element element) {
        this.element = element;
    }

    public boolean isFeatureSupported(String feature) {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((XAdESStructure) o).element == element;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(element);
    }

    String attr(String name) {
        return element != null && element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /** Element children of p with that local name (all element children for null), in document order. */
    static List<Element> kids(Element p, String local) {
        List<Element> l = new ArrayList<>();
        for (Node n = p == null ? null : p.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (local == null || local.equals(n.getLocalName()))) {
                l.add((Element) n);
            }
        }
        return l;
    }

    static Element child(Element p, String local) {
        List<Element> l = kids(p, local);
        return l.isEmpty() ? null : l.get(0);
    }

    /** child at the end of a path of local names, or null */
    static Element path(Element p, String... locals) {
        for (String l : locals) {
            p = child(p, l);
        }
        return p;
    }

    static <T> T one(Element p, String local, Function<Element, T> f) {
        Element c = child(p, local);
        return c == null ? null : f.apply(c);
    }

    static <T> List<T> all(Element p, String local, Function<Element, T> f) {
        List<T> l = new ArrayList<>();
        kids(p, local).forEach(c -> l.add(f.apply(c)));
        return l;
    }

    static String text(Element e) {
        return e == null ? null : e.getTextContent().trim();
    }

    static byte[] base64(Element e) {
        return Base64.getMimeDecoder().decode(e.getTextContent());
    }

    static Date dateTime(Element e) {
        try {
            return e == null ? null
                    : DatatypeFactory.newInstance().newXMLGregorianCalendar(text(e)).toGregorianCalendar().getTime();
        } catch (Exception ex) {
            return null;
        }
    }

    static Element ancestor(Element e, String ns, String local) {
        for (Node n = e.getParentNode(); n instanceof Element; n = n.getParentNode()) {
            if (local.equals(n.getLocalName()) && ns.equals(n.getNamespaceURI())) {
                return (Element) n;
            }
        }
        return null;
    }

    static byte[] octets(Data data) throws XMLSignatureException {
        if (!(data instanceof OctetStreamData)) {
            throw new XMLSignatureException("octet stream expected");
        }
        try {
            return ((OctetStreamData) data).getOctetStream().readAllBytes();
        } catch (IOException e) {
            throw new XMLSignatureException(e);
        }
    }

    /** JCA digest for an XML digest algorithm URI (…#sha256 → SHA-256). */
    static MessageDigest digest(String uri) throws XMLSignatureException {
        String f = uri == null ? "" : uri.substring(uri.indexOf('#') + 1).toUpperCase();
        // Example: #sha256 gives SHA256, which becomes SHA-256; #sha3-256 gives SHA3-256 and is
        // left unchanged; names that do not start with SHA pass through as they are.
        String jca = f.startsWith("SHA3-") || !f.startsWith("SHA") ? f : "SHA-" + f.substring(3);
        try {
            return MessageDigest.getInstance(jca);
        } catch (NoSuchAlgorithmException e) {
            throw new XMLSignatureException("unknown digest algorithm " + uri, e);
        }
    }

    /** Compares the digest of data with an element holding ds:DigestMethod and ds:DigestValue. */
    static boolean digestMatches(Element digestAlgAndValue, byte[] data) throws XMLSignatureException {
        Element dm = child(digestAlgAndValue, "DigestMethod");
        Element dv = child(digestAlgAndValue, "DigestValue");
        if (dm == null || dv == null) {
            throw new XMLSignatureException("no DigestMethod/DigestValue");
        }
        return MessageDigest.isEqual(digest(dm.getAttribute("Algorithm")).digest(data), base64(dv));
    }
}
