package iaik.validation.ades.cpades;

import iaik.pdf.cmscades.CmsCadesException;
import iaik.pdf.parameters.PadesLTVParameters;
import iaik.pdf.signature.ApprovalSignature;
import iaik.pdf.signature.DocumentTimestamp;
import iaik.pdf.signature.PdfSignatureException;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.AdESValidationUtils;
import iaik.validation.utils.ValidationSettings;

import java.io.IOException;
import java.util.List;

/**
 * This class represents the PAdES-Baseline level T. It includes the validation of level B.
 * <p>
 * Some of the validated properties are only necessary if a specific property is present in the signed data. Others
 * are only valid in conjunction with other rules.
 */
public class PAdESBaseLineT extends PAdESLevel {
    PAdESBaseLineT(ApprovalSignature padesSignature, PadesLTVParameters dssDictionary,
            List<DocumentTimestamp> documentTimeStamps, ValidationSettings settings) throws PdfSignatureException,
            IOException, CmsCadesException {
        this(new PAdESValidationDriver(settings, padesSignature, dssDictionary, documentTimeStamps, false));
    }

    /**
     * LT uses this constructor directly with the shared driver. The B-level subform validates the
     * baseline properties on that same driver.
     */
    PAdESBaseLineT(PAdESValidationDriver driver) throws PdfSignatureException, IOException, CmsCadesException {
        super("B-T", driver);

        // this is b-level validation
        setSubForm(new PAdESBaseLineB(driver));
    }

    @Override
    protected void registerProperties() throws CPXLevelValidationException {
        registerMandatory(PAdESProvideTrustedTime.NAME);
    }

    @Override
    protected void levelSpecificValidation() {
        try {
            // Only time-stamps from a VALID trusted-time result get a revocation check. A lookup
            // or check failure is swallowed, so the level still completes without further
            // revocation results.
            PAdESProvideTrustedTime signatureTimeStamps = (PAdESProvideTrustedTime) validationDriver_
                    .getValidationUnit(PAdESProvideTrustedTime.NAME);
            // revocation check of the time-stamps only if trusted time could be provided
            if (signatureTimeStamps.getResult().getResultCode().equals("VALID")) {
                AdESValidationUtils.timeStampRevocationCheck(result_, pkiResults_, signatureTimeStamps.getTimeStamps());
            }
        } catch (CPXLevelValidationException e) {
            // ignored
        }
    }
}
