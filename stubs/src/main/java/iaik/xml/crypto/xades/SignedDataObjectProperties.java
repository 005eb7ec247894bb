// Stand-in for IAIK's iaik.xml.crypto.xades.SignedDataObjectProperties, written from this project's calls: the
// xades:SignedDataObjectProperties element, read with org.w3c.dom.
package iaik.xml.crypto.xades;

import java.util.List;

import org.w3c.dom.Element;

public class SignedDataObjectProperties extends XAdESStructure {
    SignedDataObjectProperties(Element e) {
        super(e);
    }

    public List<DataObjectFormat> getDataObjectFormats() {
        return all(element, "DataObjectFormat", DataObjectFormat::new);
    }
}
