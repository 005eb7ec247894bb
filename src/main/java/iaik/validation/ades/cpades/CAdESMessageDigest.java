/*
 * Checks the message-digest signed attribute by comparing its value with the content digest that
 * the signer info reports. A missing attribute means the property is not loaded. A mismatch is
 * INVALID, and a failure to obtain the digest is INCOMPLETE.
 */
package iaik.validation.ades.cpades;

import iaik.cms.CMSException;
import iaik.validation.utils.ValidationDriver;

import java.util.Arrays;

/**
 * Checks that the message-digest signed attribute contains the digest calculated over the
 * content.
 * 
 */
public class CAdESMessageDigest extends CAdESProperty {

    public static String NAME = "message-digest";

    private byte[] digest;

    static {
        ValidationDriver.registerProperty(NAME, CAdESMessageDigest.class);
    }

    public CAdESMessageDigest(CAdESValidationDriver driver) {
        super(NAME, driver.getSignerInfo());
    }

    protected boolean internLoad() {
        // message-digest attribute may not be present
        try {
            // A CMSException is swallowed, so the digest stays null and loading reports the
            // attribute as absent.
            digest = signerInfo_.getSignedDigest();
        } catch (CMSException e) {
        }

        return digest != null;
    }

    protected void internValidate() {
        try {
            // Arrays.equals compares the bytes; the two arrays must match in both length and
            // content.
            if (Arrays.equals(digest, signerInfo_.getDigest())) {
                result_.addSubResult("message-digest contains the correct digest",
                        "VALID");
            } else {
                result_.addSubResult("message-digest DOESN'T contain the correct digest",
                        "INVALID");
            }
        } catch (CMSException e) {
            result_.addSubResult("error while calculating the message digest",
                    "INCOMPLETE");
        }
    }

}
