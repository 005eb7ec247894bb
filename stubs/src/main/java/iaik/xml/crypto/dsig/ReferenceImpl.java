// Stand-in for IAIK's iaik.xml.crypto.dsig.ReferenceImpl, written from this project's calls: a ds:Reference of the
// JDK's unmarshalled signature (all Reference methods handed on to it) that also carries its ds:Reference element.
package iaik.xml.crypto.dsig;

import java.io.InputStream;
import java.util.List;

import javax.xml.crypto.Data;
import javax.xml.crypto.dom.DOMURIReference;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLValidateContext;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ReferenceImpl implements Reference, DOMURIReference {
    private final Reference ref;
    private final Element node;

    public ReferenceImpl(Reference ref, Element node) {
        this.ref = ref;
        this.node = node;
    }

    /** The ds:Reference element. */
    public Node getNode() {
        return node;
    }

    /** the URI attribute (so that the JDK's dereferencer accepts it, as it does the JDK's Reference) */
    public Node getHere() {
        return node.getAttributeNode("URI");
    }

    public String getType() {
        return ref.getType();
    }

    public String getURI() {
        return ref.getURI();
    }

    public List<Transform> getTransforms() {
        return ref.getTransforms();
    }

    public DigestMethod getDigestMethod() {
        return ref.getDigestMethod();
    }

    public String getId() {
        return ref.getId();
    }

    public byte[] getDigestValue() {
        return ref.getDigestValue();
    }

    public byte[] getCalculatedDigestValue() {
        return ref.getCalculatedDigestValue();
    }

    public boolean validate(XMLValidateContext ctx) throws XMLSignatureException {
        return ref.validate(ctx);
    }

    public Data getDereferencedData() {
        return ref.getDereferencedData();
    }

    public InputStream getDigestInputStream() {
        return ref.getDigestInputStream();
    }

    public boolean isFeatureSupported(String feature) {
        return ref.isFeatureSupported(feature);
    }
}
