/*
 * Checks two entries of the approval signature's dictionary: SubFilter must equal
 * ETSI.CAdES.detached and the M entry (signing time) must be present. Each outcome becomes a
 * sub-result, and a missing or wrong value is reported as INCOMPLETE rather than INVALID.
 * internLoad always returns true.
 */
package iaik.validation.ades.cpades;

import iaik.pdf.signature.ApprovalSignature;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.ValidationDriver;

import java.util.Calendar;
import java.util.Date;

/**
 * Validates the content of the signature dictionary.
 */
public class PAdESEntriesInSignatureDirectory extends PAdESPropertyBase {
    /** The name of this property */
    public static String NAME = "Entries in signature dictionary";

    private ApprovalSignature padesSignature;

    /**
     * Set from the M entry during validation; stays null if the entry is absent.
     */
    private Date signingTime;

    static {
        ValidationDriver.registerProperty(NAME, PAdESEntriesInSignatureDirectory.class);
    }

    public PAdESEntriesInSignatureDirectory(PAdESValidationDriver driver) {
        super(NAME);
        padesSignature = driver.getPadesSignature();
    }

    @Override
    protected boolean internLoad() {
        return true;
    }

    @Override
    protected void internValidate() throws CPXLevelValidationException {
        String subfilter = padesSignature.getSubfilter();
        // The null test comes first so that the comparison below is never made on a missing
        // SubFilter.
        if (subfilter == null) {
            result_.addSubResult("SubFilter not present", "INCOMPLETE");
        } else if (subfilter.equals("ETSI.CAdES.detached")) {
            result_.addSubResult("SubFilter set to ETSI.CAdES.detached", "VALID");
        } else {
            result_.addSubResult("SubFilter shall be ETSI.CAdES.detached, but set to " + subfilter,
                    "INCOMPLETE");
        }
        Calendar signatureDictionaryDate = padesSignature.getSignatureDictionaryDate();
        if (signatureDictionaryDate == null) {
            result_.addSubResult("Entry with key M (signing time) not present", "INCOMPLETE");
        } else {
            signingTime = signatureDictionaryDate.getTime();
            result_.addSubResult("Entry with key M (signing time) present and set to " + signingTime,
                    "VALID");
        }
    }
}
