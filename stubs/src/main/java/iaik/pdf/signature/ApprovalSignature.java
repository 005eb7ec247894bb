// Stand-in for IAIK's ApprovalSignature, written from this project's calls; hands on to PDFBox 3.0.4 and BouncyCastle 1.80.
package iaik.pdf.signature;

import iaik.cms.CMSParsingException;
import iaik.cms.CMSSignatureException;
import iaik.cms.SignedDataStream;
import iaik.pdf.cmscades.CmsCadesException;
import iaik.pdf.cmscades.PdfCmsSignature;
import iaik.x509.X509Certificate;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.OperatorCreationException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.Provider;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class ApprovalSignature extends SignatureDictionary {
    private static final Provider BC = new BouncyCastleProvider();

    private PdfCmsSignature cmsSignature;

    private ApprovalSignature(byte[] pdf, PDSignature sig) {
        super(pdf, sig);
    }

    // the approval signatures of the PDF (every signature dictionary that is not a document time-stamp)
    public static List<ApprovalSignature> fromPdf(byte[] pdf) throws IOException {
        return read(pdf, false, ApprovalSignature::new);
    }

    public String getSubfilter() {
        return subFilter;
    }

    public Calendar getSignatureDictionaryDate() {
        return signDate;
    }

    // parsed once: the driver takes the SignedDataStream and its first SignerInfo from two calls
    public PdfCmsSignature getCMSSignature() throws PdfSignatureException, IOException, CmsCadesException {
        if (cmsSignature == null) {
            byte[] signed = signedContent();
            try {
                SignedDataStream sd = new SignedDataStream(new ByteArrayInputStream(derContents()), signed);
                if (sd.getSignerInfos().length == 0) {
                    throw new CmsCadesException("No SignerInfo in /Contents");
                }
                cmsSignature = new PdfCmsSignature(sd);
            } catch (CMSParsingException | IOException e) {
                throw new CmsCadesException("/Contents is not a CMS SignedData: " + e.getMessage(), e);
            }
        }
        return cmsSignature;
    }

    // checks the message digest against the ByteRange bytes and the signature value; returns the signer's certificate
    public X509Certificate verifySignatureValue() throws CMSSignatureException, PdfSignatureException,
            CmsCadesException {
        byte[] signed = signedContent();
        SignerInformation si;
        X509Certificate cert;
        try {
            CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(signed), derContents());
            Iterator<SignerInformation> signers = cms.getSignerInfos().getSigners().iterator();
            if (!signers.hasNext()) {
                throw new CmsCadesException("No SignerInfo in /Contents");
            }
            si = signers.next();
            Iterator<X509CertificateHolder> certs = cms.getCertificates().getMatches(si.getSID()).iterator();
            if (!certs.hasNext()) {
                throw new CmsCadesException("Signer certificate not in SignedData.certificates");
            }
            cert = new X509Certificate(certs.next().getEncoded());
        } catch (org.bouncycastle.cms.CMSException | IOException | CertificateException e) {
            throw new CmsCadesException("/Contents is not a usable CMS SignedData: " + e.getMessage(), e);
        }
        try {
            if (!si.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(cert.getPublicKey()))) {
                throw new CMSSignatureException("Signature value does not verify");
            }
        } catch (org.bouncycastle.cms.CMSException | OperatorCreationException e) {
            throw new CMSSignatureException("Signature does not verify: " + e.getMessage(), e);
        }
        return cert;
    }
}
