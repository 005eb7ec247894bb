package iaik.validation.ades.cpades;

import iaik.cms.SignedDataStream;
import iaik.cms.SignerInfo;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.ValidationSettings;

/**
 * Validation of the CAdES baseline level B-LTA, built on top of level B-LT. Requires an
 * archive-time-stamp-v3 attribute.
 */
public class CAdESBaseLineLTA extends CAdESLevel {

    CAdESBaseLineLTA(SignedDataStream signedData, SignerInfo signerInfo, ValidationSettings settings) {
        this(new CAdESValidationDriver(settings, signedData, signerInfo, true));
    }

    /**
     * The same driver is shared with the B-LT sub-form, which in turn includes B-T and B-B.
     */
    CAdESBaseLineLTA(CAdESValidationDriver driver) {
        super("B-LTA", driver);
        setSubForm(new CAdESBaseLineLT(driver));
    }

    protected void registerProperties() throws CPXLevelValidationException {
        // Only the archive time stamp is added here. All other properties come from the B-LT
        // sub-form.
        registerMandatory(CAdESArchiveTimeStampV3.NAME);
    }

}
