// Stand-in for IAIK's iaik.xml.crypto.xades.AttrAuthoritiesCertValues, written from this project's calls: the
// xades:AttrAuthoritiesCertValues element, read as CertificateValues does.
package iaik.xml.crypto.xades;

import org.w3c.dom.Element;

public class AttrAuthoritiesCertValues extends CertificateValues {
    AttrAuthoritiesCertValues(Element e) {
        super(e);
    }
}
