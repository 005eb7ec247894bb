package iaik.validation.ades.cpades;

import iaik.cms.CMSSignatureException;
import iaik.pdf.cmscades.CmsCadesException;
import iaik.pdf.parameters.CertificateValidationData;
import iaik.pdf.parameters.PadesLTVParameters;
import iaik.pdf.signature.ApprovalSignature;
import iaik.pdf.signature.DocumentTimestamp;
import iaik.pdf.signature.PdfSignatureException;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.AdESValidationMaterial;
import iaik.validation.utils.ValidationSettings;
import iaik.x509.X509Certificate;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Base class of the PAdES-Baseline levels.
 */
public abstract class PAdESLevel extends CAdESLevel {
    private X509Certificate signerCertificate;

    protected PAdESLevel(String levelName, PAdESValidationDriver driver) throws PdfSignatureException, IOException,
            CmsCadesException {
        super(levelName, driver);
    }

    @Override
    protected boolean cryptoValidation() {
        try {
            // Keeps the certificate returned by signature verification. Any of the three
            // exceptions means the cryptographic check failed, and no detail is kept.
            signerCertificate = ((PAdESValidationDriver) validationDriver_).getPadesSignature().verifySignatureValue();
        } catch (CMSSignatureException cmsSigEx) {
            return false;
        } catch (PdfSignatureException pdfSigEx) {
            return false;
        } catch (CmsCadesException cmsCadesEx) {
            return false;
        }
        return true;
    }

    @Override
    protected X509Certificate registerValidationMaterial() {
        // Overwrites the value set in cryptoValidation with the one from the CMS material.
        signerCertificate = super.registerValidationMaterial();
        PadesLTVParameters params = ((PAdESValidationDriver) validationDriver_).getDSSDictionary();
        // With a null DSS dictionary, only the material registered by CAdESLevel is used.
        if (params != null) {
            // check if there is a DSS dictionary in the document and put the data contained in it to the validation material
            CertificateValidationData globalValidationData = params.getGlobalValidationData();
            AdESValidationMaterial material = validationDriver_.getValidationMaterial();
            // Certificates, CRLs and OCSP responses from the DSS go into the shared validation
            // material, so every level and property on this driver can use them.
            material.registerCertificates(Arrays.asList(globalValidationData.getCertificates()));
            material.registerCRLs(Arrays.asList(globalValidationData.getCrls()));
            material.registerOCSPResponses(Arrays.asList(globalValidationData.getOcspResponses()));
        }
        return signerCertificate;
    }

    /**
     * Get the correct PAdESLevel class for the specified level. The level has to be one of the following:
     * <ul>
     * <li>"B-B"</li>
     * <li>"B-T"</li>
     * <li>"B-LT"</li>
     * <li>"B-LTA"</li>
     * </ul>
     * 
     * @param signature The signature to be validated
     * @param dssDictionary DSS dictionary to be used (can be null)
     * @param documentTimestamps list of document time-stamps to be taken into account
     * @param settings The validation settings
     * @param level The AdES level
     * @return A PAdESLevel for the specified level.
     * 
     * @throws CPXLevelValidationException If something goes wrong
     */
    public static PAdESLevel getLevel(ApprovalSignature signature, PadesLTVParameters dssDictionary,
            List<DocumentTimestamp> documentTimestamps, ValidationSettings settings, String level)
            throws CPXLevelValidationException {
        try {
            // Level names are matched exactly and case-sensitively. A null level throws
            // NullPointerException.
            if (level.equals("B-B")) {
                return new PAdESBaseLineB(signature, dssDictionary, settings);
            } else if (level.equals("B-T")) {
                return new PAdESBaseLineT(signature, dssDictionary, documentTimestamps, settings);
            } else if (level.equals("B-LT")) {
                return new PAdESBaseLineLT(signature, dssDictionary, documentTimestamps, settings);
            } else if (level.equals("B-LTA")) {
                return new PAdESBaseLineLTA(signature, dssDictionary, documentTimestamps, settings);
            } else {
                // Thrown inside the try but not caught below, so callers get an unchecked
                // exception rather than CPXLevelValidationException.
                throw new IllegalArgumentException("Not known level " + level);
            }
        } catch (PdfSignatureException e) {
            e.printStackTrace();
            throw new CPXLevelValidationException(e, e.getMessage());
        } catch (IOException e) {
            throw new CPXLevelValidationException(e, e.getMessage());
        } catch (CmsCadesException e) {
            throw new CPXLevelValidationException(e, e.getMessage());
        }
    }
}
