/*
 * Defines the B-LT baseline level, which nests a B-T level (and through it B-B) as its sub-form
 * and adds checks that the long-term validation data covers the signer's certificate and, when
 * there are any, the collected time-stamps and attribute certificates. Both constructors end in
 * the one that passes a single driver down to the nested level, so every level in the chain works
 * on that same driver. registerProperties reads the lists gathered by other units on that driver
 * and adds the conditional checks only when those lists are non-empty at the time it runs.
 */
package iaik.validation.ades.cpades;

import iaik.pdf.cmscades.CmsCadesException;
import iaik.pdf.parameters.PadesLTVParameters;
import iaik.pdf.signature.ApprovalSignature;
import iaik.pdf.signature.DocumentTimestamp;
import iaik.pdf.signature.PdfSignatureException;
import iaik.validation.ades.AdESTimeStamp;
import iaik.validation.ades.ValidationDataAttributeCertificatesInLTV;
import iaik.validation.ades.ValidationDataSignerCertInLTV;
import iaik.validation.ades.ValidationDataTimeStampsInLTV;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.ValidationSettings;

import java.io.IOException;
import java.util.List;

/**
 * This class represents the PAdES-Baseline level LT. It includes the validation of level T.
 * <p>
 * Some of the validated properties are only necessary if a specific property is present in the signed data. Others
 * are only valid in conjunction with other rules.
 */
public class PAdESBaseLineLT extends PAdESLevel {
    /**
     * The driver is handed on unchanged to the nested B-T level, so the archive flag and
     * validation data chosen here also apply to the lower levels.
     */
    protected PAdESBaseLineLT(PAdESValidationDriver driver) throws PdfSignatureException, IOException,
            CmsCadesException {
        super("B-LT", driver);

        // this is t-level validation
        setSubForm(new PAdESBaseLineT(driver));
    }

    PAdESBaseLineLT(ApprovalSignature padesSignature, PadesLTVParameters dssDictionary,
            List<DocumentTimestamp> documentTimeStamps, ValidationSettings settings) throws PdfSignatureException,
            IOException, CmsCadesException {
        // The archive flag is true here, while B-T's own public constructor passes false; when B-T
        // is nested under B-LT it reuses this driver and so also runs with true.
        this(new PAdESValidationDriver(settings, padesSignature, dssDictionary, documentTimeStamps, true));
    }

    @Override
    protected void registerProperties() throws CPXLevelValidationException {
        registerMandatory(ValidationDataSignerCertInLTV.NAME);
        PAdESProvideTrustedTime trustedTimeProvider = (PAdESProvideTrustedTime) validationDriver_
                .getValidationUnit(PAdESProvideTrustedTime.NAME);
        List<AdESTimeStamp> timeStamps = trustedTimeProvider.getTimeStamps();
        // With no signature or document time-stamps collected by the trusted-time service, B-LT
        // does not demand validation data for time-stamps at all.
        if (!timeStamps.isEmpty()) {
            ValidationDataTimeStampsInLTV dataTimeStamps = (ValidationDataTimeStampsInLTV) validationDriver_
                    .getValidationUnit(ValidationDataTimeStampsInLTV.NAME);
            // The time-stamps are handed over before registering, so the unit is registered
            // already knowing which stamps to look for in the LTV data.
            dataTimeStamps.registerValidTimeStamps(timeStamps);
            registerMandatory(dataTimeStamps);
        }
        CAdESSignedDataAttributeCertificates signedDataACs = (CAdESSignedDataAttributeCertificates) validationDriver_
                .getValidationUnit(CAdESSignedDataAttributeCertificates.NAME);
        List validACs = signedDataACs.getValidAttributeCertificates();
        // Attribute certificates are treated the same way: the LTV check is registered only if at
        // least one was found valid in the signed data.
        if (!validACs.isEmpty()) {
            ValidationDataAttributeCertificatesInLTV acsInLTV = (ValidationDataAttributeCertificatesInLTV) validationDriver_
                    .getValidationUnit(ValidationDataAttributeCertificatesInLTV.NAME);
            acsInLTV.registerValidAttributeCertificates(validACs);
            registerMandatory(acsInLTV);
        }
    }
}
