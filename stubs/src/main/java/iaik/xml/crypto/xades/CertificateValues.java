// Stand-in for IAIK's iaik.xml.crypto.xades.CertificateValues, written from this project's calls: the
// xades:CertificateValues element (and the base of AttrAuthoritiesCertValues), read with org.w3c.dom.
package iaik.xml.crypto.xades;

import java.util.ArrayList;
import java.util.List;

import javax.xml.crypto.XMLStructure;
import javax.xml.crypto.dom.DOMStructure;

import org.w3c.dom.Element;

public class CertificateValues extends XAdESStructure {
    CertificateValues(Element e) {
        super(e);
    }

    /** EncapsulatedX509Certificate children, OtherCertificate children as DOMStructure, in document order */
    public List<XMLStructure> getCertificates() {
        List<XMLStructure> l = new ArrayList<>();
        for (Element c : kids(element, null)) {
            l.add("EncapsulatedX509Certificate".equals(c.getLocalName()) ? new EncapsulatedX509Certificate(c)
                    : new DOMStructure(c));
        }
        return l;
    }
}
