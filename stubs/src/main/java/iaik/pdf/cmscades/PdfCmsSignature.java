// Stand-in for IAIK's CMS object of a PDF signature (iaik.pdf.cmscades), from this project's calls; wraps iaik.cms (BC 1.80).
package iaik.pdf.cmscades;

import iaik.cms.SignedDataStream;
import iaik.cms.SignerInfo;

public class PdfCmsSignature {
    private final SignedDataStream signedData;

    public PdfCmsSignature(SignedDataStream signedData) {
        this.signedData = signedData;
    }

    public SignedDataStream getSignedDataObject() {
        return signedData;
    }

    public SignerInfo[] getSignerInfos() {
        return signedData.getSignerInfos();
    }
}
