package iaik.validation.ades.cpades;

import iaik.pdf.cmscades.CmsCadesException;
import iaik.pdf.parameters.PadesLTVParameters;
import iaik.pdf.signature.ApprovalSignature;
import iaik.pdf.signature.PdfSignatureException;
import iaik.validation.ades.ValidationOfSignersCertificate;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.ValidationSettings;

import java.io.IOException;

/**
 * This class represents the PAdES-Baseline level B.
 * <p>
 * Some of the validated properties are only necessary if a specific property is present in the signed data. Others
 * are only valid in conjunction with other rules.
 */
public class PAdESBaseLineB extends PAdESLevel {
    /**
     * Builds its own driver with no document time-stamps and with the archive flag off, so only
     * the CMS signature and the DSS dictionary feed validation.
     */
    PAdESBaseLineB(ApprovalSignature padesSignature, PadesLTVParameters dssDictionary, ValidationSettings settings)
            throws PdfSignatureException, IOException, CmsCadesException {
        this(new PAdESValidationDriver(settings, padesSignature, dssDictionary, false));
    }

    protected PAdESBaseLineB(PAdESValidationDriver driver) throws PdfSignatureException, IOException,
            CmsCadesException {
        super("B-B", driver);
    }

    @Override
    protected void registerProperties() throws CPXLevelValidationException {
        registerMandatory(PAdESSignedDataCertificates.NAME);
        registerMandatory(CAdESContentType.NAME);
        registerMandatory(CAdESMessageDigest.NAME);
        registerMandatory(CAdESProtectionOfSigningCertificate.NAME);
        registerMandatory(PAdESEntriesInSignatureDirectory.NAME);
        registerMandatory(ValidationOfSignersCertificate.NAME);

        // Attribute certificates are optional here. LT later reads this unit's valid attribute
        // certificates to decide whether their LTV check becomes mandatory.
        registerOptional(CAdESSignedDataAttributeCertificates.NAME);
    }
}
