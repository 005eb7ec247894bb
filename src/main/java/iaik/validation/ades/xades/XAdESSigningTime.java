/*
 * Reads the SigningTime from the signed signature properties. A missing element or a null along
 * the property path means the property is not loaded. Validation does not compare the time with
 * anything and only records it in a VALID sub-result.
 */
package iaik.validation.ades.xades;

import iaik.validation.utils.ValidationDriver;

import java.util.Date;

/**
 * This class represents the SigningTime property of a XAdESSignature.
 */
public class XAdESSigningTime extends XAdESProperty {

  public static String NAME = "SigningTime";

  static {
    ValidationDriver.registerProperty(NAME, XAdESSigningTime.class);
  }

  private Date signingTime;

  public XAdESSigningTime(XAdESValidationDriver validationDriver) {
    super(NAME, validationDriver.getXadesSignature());
  }

  protected boolean internLoad() {
    try {
      // A missing QualifyingProperties, SignedProperties or SignedSignatureProperties throws a
      // NullPointerException here, which leaves signingTime null.
      signingTime = xadesSignature_.getQualifyingProperties().getSignedProperties()
          .getSignedSignatureProperties().getSigningTime();
    } catch (NullPointerException e) {
      // nothing to do
    }
    return signingTime != null;
  }

  protected void internValidate() {
    // internValidate relies on internLoad having returned true, so signingTime is non-null here.
    result_.addSubResult("signing time fetched (" + signingTime + ")", "VALID");
  }
}
