// Stand-in for IAIK's iaik.xml.crypto.xades.XAdESSignature, written from this project's calls: an XMLSignature with its
// QualifyingProperties; unmarshal() hands the ds:Signature on to the JDK's XMLSignatureFactory "DOM".
package iaik.xml.crypto.xades;

import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.dom.DOMValidateContext;

public interface XAdESSignature extends XMLSignature {
    /** ds:Object/xades:QualifyingProperties targeting this signature, or null */
    QualifyingProperties getQualifyingProperties();

    /** The ds:Signature element that is ctx's node as XAdESSignature (also registers the document's Id attributes). */
    static XAdESSignature unmarshal(DOMValidateContext ctx) throws MarshalException {
        return new XAdESSignatureImpl(ctx);
    }
}
