/*
 * Validates each document time-stamp held by the PAdES driver and collects the ones that pass
 * cryptographic verification as AdESTimeStamp wrappers. internValidate walks the list in order,
 * checks the subfilter, verifies the time-stamp, then validates its signing certificate and
 * records that certificate result in the driver's shared PKI results. A stamp is collected as soon
 * as it verifies, before its certificate is checked, so getTimeStamps can include stamps whose
 * certificate validation failed. PAdESProvideTrustedTime runs this unit and then reads both the
 * collected stamps and the PKI results.
 */
package iaik.validation.ades.cpades;

import iaik.pdf.signature.DocumentTimestamp;
import iaik.pdf.signature.PdfSignatureException;
import iaik.tsp.TspVerificationException;
import iaik.validation.ades.AdESTimeStamp;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.results.LevelPKIResultWrapper;
import iaik.validation.utils.AdESValidationUtils;
import iaik.validation.utils.ValidationDriver;
import iaik.x509.X509Certificate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Validates all document time-stamps present in the document.
 */
public class PAdESDocumentTimeStamps extends PAdESPropertyBase {
    /** The name of this property */
    public static String NAME = "document-time-stamp";

    private PAdESValidationDriver validationDriver;

    private List<DocumentTimestamp> documentTimestamps;

    private List<AdESTimeStamp> timeStamps;

    static {
        ValidationDriver.registerProperty(NAME, PAdESDocumentTimeStamps.class);
    }

    public PAdESDocumentTimeStamps(PAdESValidationDriver driver) {
        super(NAME);
        // Never null: the driver replaces a null list with an empty one.
        this.documentTimestamps = driver.getDTs();
        validationDriver = driver;
        timeStamps = new ArrayList<AdESTimeStamp>();
    }

    @Override
    protected boolean internLoad() {
        return !documentTimestamps.isEmpty();
    }

    @Override
    protected void internValidate() throws CPXLevelValidationException {
        // One-based counter used only in messages, so the first stamp is reported as "TimeStamp
        // 1".
        int i = 0;
        for (DocumentTimestamp timeStamp : documentTimestamps) {
            i++;
            // Any other subfilter is reported INCOMPLETE and the stamp is skipped without
            // verification, so it never reaches the collected list.
            if (!timeStamp.getSubfilter().equals("ETSI.RFC3161")) {
                result_.addSubResult("Wrong subfilter used for TimeStamp " + i + "! Shall be " + "ETSI.RFC3161"
                        + ", but is " + timeStamp.getSubfilter(), "INCOMPLETE", false);
                continue;
            }
            try {
                // A cryptographic or PDF signature failure marks just this stamp INVALID and moves
                // on, while an IOException aborts validation of all remaining stamps.
                timeStamp.verifyDocumentTimestamp();
            } catch (TspVerificationException e) {
                result_.addSubResult("TimeStamp " + i + " is cryptographically invalid", "INVALID", false);

                continue;
            } catch (PdfSignatureException e) {
                result_.addSubResult("TimeStamp " + i + " is invalid", "INVALID", false);

                continue;
            } catch (IOException e) {
                throw new CPXLevelValidationException(e, "Error while reading time stamp");
            }
            Date genTime = timeStamp.getSigningTime().getTime();
            try {
                timeStamps.add(new DocumentTimeStampWrapper(timeStamp));
                X509Certificate cert = (X509Certificate) timeStamp.getDocumentTimeStamp().getSigningCertificate();
                // Stays null when the token carries no signing certificate, which sends the stamp
                // to the failure message below and leaves nothing recorded in the PKI results.
                LevelPKIResultWrapper res = null;
                if (cert != null) {
                    res = AdESValidationUtils.validateCertificate(cert, validationDriver.getValidationMaterial(),
                            validationDriver.getPkiResults(), validationDriver.getValidationSettings(), validationDriver
                                    .isArchiveSignature());
                    // Recorded in the driver's shared PKI results under the certificate.
                    validationDriver.getPkiResults().putTimeStampCertResult(cert, res);
                }

                if (res != null && res.isCertificateValid()) {
                    result_.addSubResult("TimeStamp " + i + " got correct imprint, is cryptographically valid ("
                            + genTime + ") and the validation of certificate succeeded", "VALID");
                } else {
                    result_.addSubResult("The validation of the certificate of TimeStamp " + i + " failed",
                            "INVALID", false);
                }
            } catch (PdfSignatureException e) {
                result_.addSubResult("TimeStamp " + i + " is corrupted!", "INCOMPLETE", false);
                continue;
            } catch (IOException e) {
                throw new CPXLevelValidationException(e, "Error while reading time stamp");
            }
        }
        // Only when no stamp passed verification is the overall code forced to INCOMPLETE; for
        // example two stamps, both with a wrong subfilter, give INCOMPLETE, while one verified
        // stamp with a failed certificate check leaves the code unchanged here.
        if (timeStamps.isEmpty()) {
            result_.setResultCode("INCOMPLETE");
        }
    }

    public List<AdESTimeStamp> getTimeStamps() {
        // Read-only view of the live list; it is empty until internValidate has run.
        return Collections.unmodifiableList(timeStamps);
    }
}
