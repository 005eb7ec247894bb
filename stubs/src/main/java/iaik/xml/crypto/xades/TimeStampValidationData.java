// Stand-in for IAIK's iaik.xml.crypto.xades.TimeStampValidationData, written from this project's calls: a
// xades141:TimeStampValidationData element, read with org.w3c.dom.
package iaik.xml.crypto.xades;

import org.w3c.dom.Element;

public class TimeStampValidationData extends XAdESStructure {
    TimeStampValidationData(Element e) {
        super(e);
    }

    /** @URI ('#' + the Id of the time-stamp it belongs to), or null */
    public String getURI() {
        return attr("URI");
    }

    public CertificateValues getCertificateValues() {
        return one(element, "CertificateValues", CertificateValues::new);
    }

    public RevocationValues getRevocationValues() {
        return one(element, "RevocationValues", RevocationValues::new);
    }
}
