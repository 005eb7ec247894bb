/*
 * Adapts a CertIDV2 so it can be handled both as an ICertID and as a DOMURIReference. The URI, the
 * "here" node and validation are passed to the wrapped object, which lets callers treat version 1
 * and version 2 certificate identifiers alike.
 */
package iaik.validation.ades.xades;

import iaik.xml.crypto.xades.CertIDV2;

import javax.xml.crypto.Data;
import javax.xml.crypto.dom.DOMURIReference;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLValidateContext;

class CertIDV2Adapter implements ICertID, DOMURIReference {
    private CertIDV2 certIDV2;

    public CertIDV2Adapter(CertIDV2 certIDV2) {
        this.certIDV2 = certIDV2;
    }

    public String getURI() {
        return certIDV2.getURI();
    }

    /**
     * Always null, because the wrapped CertIDV2 gives no type to pass on.
     */
    public String getType() {
        return null;
    }

    public org.w3c.dom.Node getHere() {
        return certIDV2.getHere();
    }

    public boolean validate(XMLValidateContext valContext, Data data)
            throws XMLSignatureException {
        return certIDV2.validate(valContext, data);
    }
}
