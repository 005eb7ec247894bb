/*
 * Provides trusted time by running the signature time-stamp and document time-stamp units, merging
 * the time-stamps they collect, and looking for at least one stamp from either source whose
 * signing certificate has a valid result in the driver's shared PKI results. The outcome is VALID
 * if either source has such a stamp, otherwise INCOMPLETE. The merged list is what the B-T and
 * B-LT levels read through getTimeStamps.
 */
package iaik.validation.ades.cpades;

import iaik.validation.ades.AdESTimeStamp;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.results.LevelPKIResultWrapper;
import iaik.validation.results.PKIResultsContainer;
import iaik.validation.utils.ValidationDriver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Provides trusted time for existence of signature by verifying at least one valid time-stamp. Thereby
 * it is sufficient that either a signature time-stamp or a document time-stamp could be verified and
 * the respective certificate could be successfully validated. 
 */
public class PAdESProvideTrustedTime extends PAdESServiceBase {

    private List<AdESTimeStamp> timeStamps;

    private PAdESValidationDriver validationDriver;

    /** The name of this service */
    public static String NAME = "SERVICE: provide trusted time for existence of the signature";
    
    static {
        ValidationDriver.registerProperty(NAME, PAdESProvideTrustedTime.class);
    }

    public PAdESProvideTrustedTime(PAdESValidationDriver driver) {
        super(NAME);
        validationDriver = driver;
        timeStamps = new ArrayList<AdESTimeStamp>();
    }

    /**
     * Validates the time-stamps.
     */
    @Override
    protected void internValidate() throws CPXLevelValidationException {

        // Both units come from this service's driver, whose shared PKI results are queried below.
        PAdESDocumentTimeStamps dts = (PAdESDocumentTimeStamps) validationDriver
                .getValidationUnit(PAdESDocumentTimeStamps.NAME);
        CAdESSignatureTimeStamps sts = (CAdESSignatureTimeStamps) validationDriver
                .getValidationUnit(CAdESSignatureTimeStamps.NAME);

        // validate sub-results
        result_.addSubResult(sts.validate(), false);
        // Both validate calls run before the lists are read, because the document time-stamp list
        // is only filled during validation.
        result_.addSubResult(dts.validate(), false);

        List<AdESTimeStamp> signSTS = sts.getTimeStamps();
        List<AdESTimeStamp> docSTS = dts.getTimeStamps();
        // Signature time-stamps come first in the merged list, followed by document time-stamps.
        timeStamps.addAll(signSTS);
        timeStamps.addAll(docSTS);
        boolean trustedTimeBySignature = false;
        boolean trustedTimeByDoc = false;
        PKIResultsContainer results = validationDriver.getPkiResults();
        // Stops at the first stamp with a valid certificate result; with three stamps where the
        // second is valid, the third is not looked up.
        for (AdESTimeStamp stamp : signSTS) {
            // A null result means no certificate result was recorded for this stamp's signing
            // certificate, which counts the same as an invalid one.
            LevelPKIResultWrapper pkiResult = results.getTSTValidationResult(stamp.getSigningCertificate());
            if (pkiResult != null && pkiResult.isCertificateValid()) {
                trustedTimeBySignature = true;
                break;
            }
        }
        for (AdESTimeStamp stamp : docSTS) {
            LevelPKIResultWrapper pkiResult = results.getTSTValidationResult(stamp.getSigningCertificate());
            if (pkiResult != null && pkiResult.isCertificateValid()) {
                trustedTimeByDoc = true;
                break;
            }
        }
        // When both sources qualify, the combined message is used instead of the two single-source
        // ones.
        if (trustedTimeBySignature && trustedTimeByDoc) {
            result_.addSubResult("Trusted time provided by signature-time-stamps and document-time-stamps",
                    "VALID");
            result_.setResultCode("VALID");
        } else if (trustedTimeBySignature) {
            result_.addSubResult("Trusted time provided by signature-time-stamps", "VALID");
            result_.setResultCode("VALID");
        } else if (trustedTimeByDoc) {
            result_.addSubResult("Trusted time provided by document-time-stamps", "VALID");
            result_.setResultCode("VALID");
        } else {
            result_.addSubResult("No trusted time provided!", "INCOMPLETE");
            result_.setResultCode("INCOMPLETE");
        }
    }

    public List<AdESTimeStamp> getTimeStamps() {
        // Read-only view that stays empty until internValidate has run.
        return Collections.unmodifiableList(timeStamps);
    }
}
