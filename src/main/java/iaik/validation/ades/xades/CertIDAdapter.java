/*
 * Adapts a CertID so it can be handled both as an ICertID and as a DOMURIReference. The URI, the
 * "here" node and validation are passed straight to the wrapped object, and no reference type is
 * reported.
 */
package iaik.validation.ades.xades;

import iaik.xml.crypto.xades.CertID;

import javax.xml.crypto.Data;
import javax.xml.crypto.dom.DOMURIReference;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLValidateContext;

class CertIDAdapter implements ICertID, DOMURIReference {
    private CertID certID;

    public CertIDAdapter(CertID certID) {
        this.certID = certID;
    }

    public String getURI() {
        return certID.getURI();
    }

    /**
     * Always null, because the wrapped CertID gives no type to pass on.
     */
    public String getType() {
        return null;
    }

    public org.w3c.dom.Node getHere() {
        return certID.getHere();
    }

    public boolean validate(XMLValidateContext valContext, Data data)
            throws XMLSignatureException {
        return certID.validate(valContext, data);
    }
}
