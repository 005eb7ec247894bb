/*
 * Checks each SignatureTimeStamp of the driver's XAdES signature and keeps those that pass as
 * AdESTimeStamp objects for later users. internLoad fetches the list from the unsigned signature
 * properties; internValidate depends on that list and must run after it. Each stamp is rejected as
 * INCOMPLETE if it uses Include elements, and otherwise goes through token validation with the
 * driver's validate context, a generation-time check against the signer's certificate, and X.509
 * validation of its certificate. Every stamp that is checked adds one sub-result, and the static
 * block registers the class under NAME so the driver can create it by name.
 */
package iaik.validation.ades.xades;

import iaik.validation.ades.AdESTimeStamp;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.AdESValidationUtils;
import iaik.validation.utils.ValidationDriver;
import iaik.xml.crypto.xades.SignatureTimeStamp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.xml.crypto.dsig.XMLSignatureException;

/**
 * This class represents the SignatureTimeStamp elements of a XAdESSignature.
 */
public class XAdESSignatureTimeStamps extends XAdESProperty {

  /**
   * Key under which the driver's registry finds this class.
   */
  public static String NAME = "SignatureTimeStamp";

  static {
    ValidationDriver.registerProperty(NAME, XAdESSignatureTimeStamps.class);
  }

  private List stamps;

  /**
   * Source of the shared validate context, signer's certificate, PKI results, validation material
   * and settings used per stamp.
   */
  private XAdESValidationDriver driver;

  /** The valid SignatureTimeStamps */
  private List<AdESTimeStamp> timeStamps;

  public XAdESSignatureTimeStamps(XAdESValidationDriver validationDriver) {
    super(NAME, validationDriver.getXadesSignature());
    driver = validationDriver;
    timeStamps = new ArrayList<AdESTimeStamp>();
  }

  protected boolean internLoad() {
    try {
      // A null anywhere along this path (no QualifyingProperties, UnsignedProperties, and so on)
      // throws a NullPointerException, which is caught and treated as "not present".
      stamps = xadesSignature_.getQualifyingProperties().getUnsignedProperties()
          .getUnsignedSignatureProperties().getSignatureTimeStamps();
    } catch (NullPointerException e) {
      return false;
    }
    return stamps != null && !stamps.isEmpty();
  }

  protected void internValidate() throws CPXLevelValidationException {
    // i is one-based for the messages. The generation-time check gets the zero-based i - 1.
    int i = 0;
    for (Iterator it = stamps.iterator(); it.hasNext();) {
      SignatureTimeStamp stamp = (SignatureTimeStamp)it.next();
      i++;
      // Stamps that name their inputs with Include elements (explicit mechanism) are not checked
      // at all and only count as INCOMPLETE.
      if (!stamp.getIncludes().isEmpty()) {
        result_.addSubResult("Explicit mechanism not supported for TimeStamp " + i, "INCOMPLETE", false);
        continue;
      }
      try {
        if (!stamp.validate(driver.getValidateContext())) {
          result_.addSubResult("TimeStamp " + i + " is invalid", "INVALID", false);
          continue;
        }
      } catch (XMLSignatureException e) {
        result_.addSubResult("Error while checking SignatureTimeStamp " + i, "INCOMPLETE", false);
        continue;
      }
      Date genTime = stamp.getTimeStampToken().getTime();
      // If the generation time fails this check against the signer's certificate and PKI results,
      // the stamp is dropped without a sub-result added here.
      if (!AdESValidationUtils.verifySignatureTimeStampGenTime(genTime, driver.getSignersCertificate(),
          driver.getPkiResults(), result_, i - 1)) {
        continue;
      }
      if (!XAdESValidationHelper.timeStampX509Validation(stamp, xadesSignature_,
          driver.getValidationMaterial(), driver.getValidationSettings(), driver.getPkiResults(),
          driver.isArchiveSignature())) {
        result_.addSubResult("The validation of the certificate of TimeStamp " + i + " failed",
            "INVALID", false);
        continue;
      }
      result_.addSubResult("TimeStamp " + i + " got correct imprint, is cryptographically valid ("
          + genTime + ") and the validation of certificate succeeded", "VALID");
      // Only stamps that pass all four checks reach this list.
      timeStamps.add(new TimeStampAdapter(stamp));
    }
    // With no valid stamp (all rejected, or all explicit), the whole property becomes INCOMPLETE.
    // Otherwise its result code is left as it was.
    if (timeStamps.isEmpty()) {
      result_.setResultCode("INCOMPLETE");
    }
  }

  /**
   * @return an unmodifiable list of the valid time-stamps as <code>AdESTimeStamps</code>
   */
  public List<AdESTimeStamp> getTimeStamps() {
    return Collections.unmodifiableList(timeStamps);
  }
}
