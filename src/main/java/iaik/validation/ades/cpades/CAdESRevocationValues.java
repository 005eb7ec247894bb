package iaik.validation.ades.cpades;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.Attribute;
import iaik.validation.utils.ValidationDriver;

/**
 * CAdES revocation values for long-term AdES signatures.
 * <p>
 * This class validates signed objects for attribute <b>revocation-values</b>
 * according to RFC 5126 &quot;CMS Advanced Electronic Signatures (CAdES)&quot; ASN.1 syntax.
 * </p>
 */
public class CAdESRevocationValues extends CAdESProperty {

  /**
   * Name of this service.
   */
  public static String NAME = "revocation-values";
  
  /**
   * The object ID of this attribute.
   */
  public final static ObjectID oid = new ObjectID("1.2.840.113549.1.9.16.2.24");

  static {
    // Registration happens when the class loads; NAME is already set because its initializer comes
    // first.
    ValidationDriver.registerProperty(NAME, CAdESRevocationValues.class);
  }

  /**
   * All revocation-values attributes.
   */
  private Attribute[] attributes_;

  /**
   * Initialize the AdES Service with data from the validation-driver of the
   * AdES Object.
   * 
   * @param pValidationDriver
   *              the validation-driver of the AdES Object.
   */
  public CAdESRevocationValues(CAdESValidationDriver pValidationDriver) {
    super(NAME, pValidationDriver.getSignerInfo());
  }

  @Override
  protected boolean internLoad() {
    // revocation-values is read from the unsigned attributes; a null or empty array counts as
    // absent, so no validation runs.
    attributes_ = signerInfo_.getUnsignedAttributes(oid);
    return (attributes_ != null) && (attributes_.length > 0);
  }

  /**
   * Only presence is recorded; no sub-results are added.
   */
  @Override
  protected void internValidate() {
    // no checks to be done...
  }

}
