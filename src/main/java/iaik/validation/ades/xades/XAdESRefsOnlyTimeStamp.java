package iaik.validation.ades.xades;

import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.ValidationDriver;
import iaik.xml.crypto.xades.RefsOnlyTimeStamp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.crypto.dsig.XMLSignatureException;

/**
 * This class represents a RefsOnlyTimeStamp element of a XAdESSignature.
 *
 *
 * @see XAdESSignature
 * @see iaik.xml.crypto.xades.XAdESSchemaFactoryProperties
 */
public class XAdESRefsOnlyTimeStamp extends XAdESProperty {

  /**
   * This property's resource name
   */
  public static String NAME = "RefsOnlyTimeStamp";

  static {
    // Registering under NAME lets the driver create this property by its resource name.
    ValidationDriver.registerProperty(NAME, XAdESRefsOnlyTimeStamp.class);
  }

  /**
   * List of RefsOnlyTimeStamps
   */
  private List stamps;
  /**
   * List of validated time stamps
   */
  private List validatedStamps;

  private XAdESValidationDriver driver;


  /**
   * Constructs a new XAdESRefsOnlyTimeStamp instance for handling
   * a XAdESSignature's RefsOnlyTimeStamp elements.
   *
   * @param driver
   *      the XAdESValdationDriver instance corresponding to this request
   */
  public XAdESRefsOnlyTimeStamp(XAdESValidationDriver driver) {
    super(NAME, driver.getXadesSignature());
    this.driver = driver;
    stamps = new ArrayList();
    validatedStamps = new ArrayList();
  }

  /**
   * This method initializes the member variables after
   * <code>load()</code> is called.
   *
   * @return true if it is correctly initialized, false otherwise
   */
  @Override
  protected boolean internLoad() {
    List timeStamps;
    try{
      // Any missing link in the property chain raises a NullPointerException, which is treated as
      // no time stamps.
      timeStamps = xadesSignature_.getQualifyingProperties().getUnsignedProperties().getUnsignedSignatureProperties().getRefsTimeStamps();
    }catch(NullPointerException e){
      return false;
    }
    Iterator i = timeStamps.iterator();
    while(i.hasNext()){
      Object stamp = i.next();
      // The list can hold other time stamp types; only RefsOnlyTimeStamp entries are kept.
      if(!(stamp instanceof RefsOnlyTimeStamp))
        continue;
      stamps.add(stamp);
    }
    return !stamps.isEmpty();
  }

  /**
   * Validates the current property. Each time stamp is checked
   * cryptographically and the certificate of the time stamp is validated.
   * Note that this member doesn't support the explicit mechanism of the
   * ds:Include elements.
   */
  @Override
  protected void internValidate() throws CPXLevelValidationException {
    // The counter is 1-based and advances for skipped stamps too, so the numbers in messages match
    // each stamp's position.
    int i = 1;
    int successCount = 0;
    for(Iterator it = stamps.iterator(); it.hasNext(); i++){
      RefsOnlyTimeStamp stamp = (RefsOnlyTimeStamp)it.next();
      try{
        // Stamps using ds:Include are reported before any cryptographic check, because the
        // explicit mechanism cannot be checked here.
        if(!stamp.getIncludes().isEmpty()){
          result_.addSubResult("Explicit mechanism not supported for TimeStamp " + i, "INCOMPLETE", false);
          continue;
        }
        // The cryptographic check runs before certificate validation, so no path validation is
        // done for a stamp whose imprint is wrong.
        if(!stamp.validate(driver.getValidateContext())){
          result_.addSubResult("TimeStamp " + i + " is invalid", "INVALID", false);
          continue;
        }
        boolean validCertificate =
          XAdESValidationHelper.timeStampX509Validation(stamp,
                                    xadesSignature_,
                                    driver.getValidationMaterial(),
                                    driver.getValidationSettings(),
                                    driver.getPkiResults(),
                                    driver.isArchiveSignature());
        if(!validCertificate){
          result_.addSubResult("The validation of the certificate of TimeStamp " + i + " failed", "INVALID", false);
          continue;
        }
        result_.addSubResult("TimeStamp " + i + " got correct imprint, is cryptographically valid (" +
                                   stamp.getTimeStampToken().getTime() + ") and the validation of certificate succeeded", "VALID");
        successCount++;
        validatedStamps.add(new TimeStampAdapter(stamp));
      }catch(XMLSignatureException e){
        result_.addSubResult("Error while checking RefsOnlyTimeStamp " + i, "INCOMPLETE", false);
        continue;
      }
    }
    // Without at least one fully valid stamp, the overall result becomes INCOMPLETE even if
    // individual stamps were INVALID. One success leaves the result code untouched.
    if(successCount == 0)
      result_.setResultCode("INCOMPLETE");
  }


}
