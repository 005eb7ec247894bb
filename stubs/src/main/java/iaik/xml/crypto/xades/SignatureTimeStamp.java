// Stand-in for IAIK's iaik.xml.crypto.xades.SignatureTimeStamp, written from this project's calls: a
// xades:SignatureTimeStamp; its input is the ds:SignatureValue.
package iaik.xml.crypto.xades;

import java.io.OutputStream;

import javax.xml.crypto.dsig.XMLValidateContext;

import org.w3c.dom.Element;

public class SignatureTimeStamp extends XAdESTimeStamp {
    SignatureTimeStamp(Element e) {
        super(e);
    }

    void writeInput(OutputStream out, XMLValidateContext ctx) throws Exception {
        c14n(child(signature(), "SignatureValue"), out);
    }
}
