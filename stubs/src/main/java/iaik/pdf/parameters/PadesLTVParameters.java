// Stand-in for IAIK's PadesLTVParameters, written from this project's calls: the /DSS dictionary, read with PDFBox 3.0.4.
package iaik.pdf.parameters;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.IOException;

public class PadesLTVParameters {
    private final CertificateValidationData globalValidationData;

    private PadesLTVParameters(CertificateValidationData globalValidationData) {
        this.globalValidationData = globalValidationData;
    }

    // null when the catalog has no /DSS
    public static PadesLTVParameters fromPdf(byte[] pdf) throws IOException {
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            COSDictionary dss = doc.getDocumentCatalog().getCOSObject().getCOSDictionary(COSName.DSS);
            return dss == null ? null : new PadesLTVParameters(new CertificateValidationData(dss));
        }
    }

    // the document-wide /Certs, /CRLs and /OCSPs (not the /VRI entries)
    public CertificateValidationData getGlobalValidationData() {
        return globalValidationData;
    }
}
