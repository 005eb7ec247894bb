/*
 * Defines level B-LT on top of B-T: the constructor chains B-T, which in turn chains B-B, all on
 * one driver, so every level shares the same validation units. registerProperties reads the
 * time-stamps collected by the signature time-stamps unit and the valid attribute certificates of
 * the signed-data unit. Only when either list is non-empty does it pass the items to the matching
 * LTV validation-data unit and make that unit mandatory. It also requires the certificate and
 * revocation value or reference attributes, and the two timestamp attributes, to be absent.
 */
package iaik.validation.ades.cpades;

import iaik.cms.SignedDataStream;
import iaik.cms.SignerInfo;
import iaik.validation.ades.ValidationDataAttributeCertificatesInLTV;
import iaik.validation.ades.ValidationDataSignerCertInLTV;
import iaik.validation.ades.ValidationDataTimeStampsInLTV;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.ValidationSettings;

import java.util.List;

/**
 * Validation of the CAdES baseline level B-LT, built on top of level B-T.
 */
public class CAdESBaseLineLT extends CAdESLevel {

    CAdESBaseLineLT(SignedDataStream sd, SignerInfo si, ValidationSettings settings) {
        this(new CAdESValidationDriver(settings, sd, si, true));
    }

    protected CAdESBaseLineLT(CAdESValidationDriver validationDriver) {
        super("B-LT", validationDriver);

        // The B-T sub-form reuses this driver, so its units and results are the ones queried
        // below.
        setSubForm(new CAdESBaseLineT(validationDriver));
    }

    protected void registerProperties() throws CPXLevelValidationException {
        registerMandatory(ValidationDataSignerCertInLTV.NAME);

        CAdESSignatureTimeStamps sigTS = (CAdESSignatureTimeStamps)validationDriver_
                .getValidationUnit(CAdESSignatureTimeStamps.NAME);

        // Reads the signature time-stamps unit's collected list, which may be empty.
        List/* <AdESTimeStamp> */timeStamps = sigTS.getTimeStamps();

        // With no collected time-stamps there is nothing to check in the LTV data, so the check is
        // not registered at all.
        if (!timeStamps.isEmpty()) {
            ValidationDataTimeStampsInLTV vDataAtsLTV = (ValidationDataTimeStampsInLTV)validationDriver_
                    .getValidationUnit(ValidationDataTimeStampsInLTV.NAME);
            vDataAtsLTV.registerValidTimeStamps(timeStamps);
            // Registers the configured unit object itself rather than a name, so the time-stamps
            // handed over just before are kept.
            registerMandatory(vDataAtsLTV);
        }

        CAdESSignedDataAttributeCertificates sdAttrCerts = (CAdESSignedDataAttributeCertificates)validationDriver_
                .getValidationUnit(CAdESSignedDataAttributeCertificates.NAME);

        List/* <AttributeCertificate> */validACs = sdAttrCerts.getValidAttributeCertificates();

        // Same pattern as for time-stamps: the LTV check for attribute certificates is added only
        // when valid ones exist.
        if (!validACs.isEmpty()) {
            ValidationDataAttributeCertificatesInLTV vDataAcLTV = (ValidationDataAttributeCertificatesInLTV)validationDriver_
                    .getValidationUnit(ValidationDataAttributeCertificatesInLTV.NAME);
            vDataAcLTV.registerValidAttributeCertificates(validACs);
            registerMandatory(vDataAcLTV);
        }

        // optional properties may not be present:
        registerNotPresent(CAdESCertificateValues.NAME);
        // Each of these attributes is registered as forbidden at this level.
        registerNotPresent(CAdESCompleteCertificateReferences.NAME);
        registerNotPresent(CAdESRevocationValues.NAME);
        registerNotPresent(CAdESCompleteRevocationReferences.NAME);
        registerNotPresent(CAdESAttributeCertificateReferences.NAME);
        registerNotPresent(CAdESAttributeRevocationReferences.NAME);

        registerNotPresent(CAdESCTimeStamp.NAME);
        registerNotPresent(CAdESTimeStampedCertsCrlsReferences.NAME);
    }

}
