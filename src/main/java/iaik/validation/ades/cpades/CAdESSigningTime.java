package iaik.validation.ades.cpades;

import iaik.asn1.ASN;
import iaik.asn1.CodingException;
import iaik.asn1.ObjectID;
import iaik.asn1.structures.Attribute;
import iaik.asn1.structures.ChoiceOfTime;
import iaik.validation.utils.ValidationDriver;

import java.util.Calendar;
import java.util.Date;

/**
 * CAdES signing-time service.
 * <p>
 * This class validates signed objects for attribute <b>signing-time</b> according to
 * RFC 5126 &quot;CMS Advanced Electronic Signatures (CAdES)&quot; ASN.1 syntax.
 * </p>
 * <p>
 * The following checks are performed:
 * <ol><li>signing time fetched.</li>
 * <li>Correct encoding of time <i>(generating an INCOMPLETE result)</i>.</li>
 * <li>Legal issues / should not be used (documented, but not validated).</li>
 * </ol>
 * </p>
 */
public class CAdESSigningTime extends CAdESProperty {

  /**
   * Name of this AdES service.
   */
  public static String NAME = "signing-time";

  static {
    ValidationDriver.registerProperty(NAME, CAdESSigningTime.class);
  }

  /**
   * ChoiceOfTime object.
   */
  private ChoiceOfTime choiceOfTime;

  /**
   * The fetched signing time.
   */
  private Date signingTime;

  /**
   * Minimum date.
   */
  private static final Date minDate;

  // Initialize minDate
  static {
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.YEAR, 1950);
    cal.set(Calendar.MONTH, Calendar.JANUARY);
    cal.set(Calendar.DAY_OF_MONTH, 1);
    minDate = cal.getTime();
  }

  /**
   * Max date.
   */
  private static final Date maxDate;

  // Initialize maxDate
  static {
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.YEAR, 2049);
    cal.set(Calendar.MONTH, Calendar.DECEMBER);
    cal.set(Calendar.DAY_OF_MONTH, 31);
    maxDate = cal.getTime();
  }

  /**
   * Initialize the AdES Service with data from the validation-driver of the
   * AdES Object.
   * 
   * @param pValidationDriver
   *          the validation-driver of the AdES Object.
   */
  public CAdESSigningTime(CAdESValidationDriver pValidationDriver) {
    super(NAME, pValidationDriver.getSignerInfo());
  }

  @Override
  protected boolean internLoad() {
    Attribute signingTimeAttr = signerInfo_.getSignedAttribute(ObjectID.signingTime);
    if (signingTimeAttr != null) {
      try {
        // Only the first attribute value is parsed; a CodingException leaves choiceOfTime null, so
        // the load fails and validation is skipped.
        choiceOfTime = new ChoiceOfTime(signingTimeAttr.getValue()[0]);
      } catch (CodingException e) {
        // do nothing
      }
    }
    return (choiceOfTime != null);
  }

  @Override
  protected void internValidate() {
    // Runs only after a successful load, so choiceOfTime is set here.
    signingTime =  choiceOfTime.getDate();
    result_.addSubResult("signing time fetched (" + signingTime + ")", "VALID");
    // check correct encoding of time, we know that @signingTime is !=null
    if (signingTime.after(minDate) && signingTime.before(maxDate)) {
      if (choiceOfTime.getEncodingType().equals(ASN.UTCTime)) {
        result_.addSubResult("correct encoding of time (UTCTime)", "VALID");
      } else {
        result_.addSubResult("wrong encoding of time; not UTCTime, but betweem 1.1.1950 and 31.12.2049",
            "INCOMPLETE");
      }
    } else {
      if (choiceOfTime.getEncodingType().equals(ASN.GeneralizedTime)) {
        result_.addSubResult("correct encoding of time (GeneralizedTime)", "VALID");
      } else {
        result_.addSubResult("wrong encoding of time; not GeneralizedTime, but not betweem 1.1.1950 and 31.12.2049",
            "INCOMPLETE");
      }
    }
  }

  /**
   * Always validate this property before calling this method.
   * @return the signing time fetched from the signer info. May be <code>null</code>.
   */
  public Date getSigningTime() {
    // Null until internValidate has run.
    return signingTime;
  }

}
