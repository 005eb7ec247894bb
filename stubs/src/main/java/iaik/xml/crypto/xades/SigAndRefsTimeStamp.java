// Stand-in for IAIK's iaik.xml.crypto.xades.SigAndRefsTimeStamp, written from this project's calls: a
// xades:SigAndRefsTimeStamp(V2); its input is the ds:SignatureValue, the SignatureTimeStamps, then what
// RefsOnlyTimeStamp covers.
package iaik.xml.crypto.xades;

import java.io.OutputStream;

import javax.xml.crypto.dsig.XMLValidateContext;

import org.w3c.dom.Element;

public class SigAndRefsTimeStamp extends XAdESTimeStamp {
    SigAndRefsTimeStamp(Element e) {
        super(e);
    }

    void writeInput(OutputStream out, XMLValidateContext ctx) throws Exception {
        c14n(child(signature(), "SignatureValue"), out);
        for (Element p : preceding()) {
            if ("SignatureTimeStamp".equals(p.getLocalName())) {
                c14n(p, out);
            }
        }
        RefsOnlyTimeStamp.writeRefs(this, out);
    }
}
