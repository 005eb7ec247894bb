package iaik.validation.ades.cpades;

import iaik.cms.SignedDataStream;
import iaik.cms.SignerInfo;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.AdESValidationUtils;
import iaik.validation.utils.ValidationSettings;

/**
 * Validation of the CAdES baseline level B-T, built on top of level B-B. Requires a signature
 * time-stamp.
 */
public class CAdESBaseLineT extends CAdESLevel {

    CAdESBaseLineT(SignedDataStream sd, SignerInfo si, ValidationSettings settings) {
        this(new CAdESValidationDriver(settings, sd, si, false));
    }

    /**
     * Shares the driver with the B-B sub-form, so both levels look up units through the same
     * driver.
     */
    CAdESBaseLineT(CAdESValidationDriver driver) {
        super("B-T", driver);
        setSubForm(new CAdESBaseLineB(driver));
    }

    protected void registerProperties() throws CPXLevelValidationException {
        registerMandatory(CAdESSignatureTimeStamps.NAME);
    }

    /**
     * Revocation of the signature time stamps is checked only when the whole unit is VALID. If the
     * unit cannot be obtained, no check is made and the result is left unchanged.
     */
    protected void levelSpecificValidation() {
        try {
            CAdESSignatureTimeStamps sigTS = (CAdESSignatureTimeStamps)validationDriver_
                    .getValidationUnit(CAdESSignatureTimeStamps.NAME);
            // revocation check of the time-stamps only if they are valid
            if (sigTS.getResult().getResultCode().equals("VALID")) {
                AdESValidationUtils.timeStampRevocationCheck(result_, this.pkiResults_, sigTS
                        .getTimeStamps());
            }
        } catch (CPXLevelValidationException e) {
        }

    }

}
