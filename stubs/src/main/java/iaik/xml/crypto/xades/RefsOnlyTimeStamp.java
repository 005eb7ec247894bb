// Stand-in for IAIK's iaik.xml.crypto.xades.RefsOnlyTimeStamp, written from this project's calls: a
// xades:RefsOnlyTimeStamp(V2); its input is CompleteCertificateRefs(V2), CompleteRevocationRefs,
// AttributeCertificateRefs(V2), AttributeRevocationRefs (those present, in that order).
package iaik.xml.crypto.xades;

import java.io.OutputStream;
import java.util.List;

import javax.xml.crypto.dsig.XMLValidateContext;

import org.w3c.dom.Element;

/**
 * Writes the canonical form of the preceding reference properties, grouped by kind in REFS order
 * rather than in plain document order.
 */
public class RefsOnlyTimeStamp extends XAdESTimeStamp {
    private static final List<List<String>> REFS = List.of(
            List.of("CompleteCertificateRefs", "CompleteCertificateRefsV2"), List.of("CompleteRevocationRefs"),
            List.of("AttributeCertificateRefs", "AttributeCertificateRefsV2"), List.of("AttributeRevocationRefs"));

    RefsOnlyTimeStamp(Element e) {
        super(e);
    }

    void writeInput(OutputStream out, XMLValidateContext ctx) throws Exception {
        writeRefs(this, out);
    }

    static void writeRefs(XAdESTimeStamp ts, OutputStream out) throws Exception {
        for (List<String> names : REFS) {
            for (Element p : ts.preceding()) {
                if (names.contains(p.getLocalName())) {
                    ts.c14n(p, out);
                }
            }
        }
    }
}
