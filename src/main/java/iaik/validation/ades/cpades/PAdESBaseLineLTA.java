package iaik.validation.ades.cpades;

import iaik.pdf.cmscades.CmsCadesException;
import iaik.pdf.parameters.PadesLTVParameters;
import iaik.pdf.signature.ApprovalSignature;
import iaik.pdf.signature.DocumentTimestamp;
import iaik.pdf.signature.PdfSignatureException;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.ValidationSettings;

import java.io.IOException;
import java.util.List;

/**
 * This class represents the PAdES-Baseline level LTA. It includes the validation of level LT.
 * <p>
 * Some of the validated properties are only necessary if a specific property is present in the signed data. Others
 * are only valid in conjunction with other rules.
 */
public class PAdESBaseLineLTA extends PAdESLevel {
    /**
     * Wraps LT, which wraps T and then B, all on one driver, so this level adds only the document
     * time-stamp check on top of them.
     */
    protected PAdESBaseLineLTA(PAdESValidationDriver driver) throws PdfSignatureException, IOException,
            CmsCadesException {
        super("B-LTA", driver);

        // this is lt-level validation
        setSubForm(new PAdESBaseLineLT(driver));
    }

    PAdESBaseLineLTA(ApprovalSignature padesSignature, PadesLTVParameters dssDictionary,
            List<DocumentTimestamp> documentTimeStamps, ValidationSettings settings) throws PdfSignatureException,
            IOException, CmsCadesException {
        this(new PAdESValidationDriver(settings, padesSignature, dssDictionary, documentTimeStamps, true));
    }

    @Override
    protected void registerProperties() throws CPXLevelValidationException {
        // Mandatory here. The property loads only when the driver holds at least one document
        // time-stamp.
        registerMandatory(PAdESDocumentTimeStamps.NAME);
    }
}
