package iaik.validation.ades.cpades;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.Attribute;
import iaik.validation.utils.ValidationDriver;

/**
 * CAdES time-stamped-certs-crls-references.
 * <p>
 * This class validates signed objects for attribute <b>time-stamped-certs-crls-references</b>
 * according to RFC 5126 &quot;CMS Advanced Electronic Signatures (CAdES)&quot; ASN.1 syntax.
 * It has no checks.
 * </p>
 */
public class CAdESTimeStampedCertsCrlsReferences extends CAdESProperty {

  /**
   * The object ID of this attribute.
   */
  public final static ObjectID oid = new ObjectID("1.2.840.113549.1.9.16.2.26");
  
  /**
   * Name of this service.
   */
  public static String NAME = "time-stamped-certs-crls-references";
  
  /**
   * All time-stamped-certs-crls-references attributes.
   */
  private Attribute[] attributes_;

  static {
    // NAME and oid are declared above this block, so both are set before registration.
    ValidationDriver.registerProperty(NAME, CAdESTimeStampedCertsCrlsReferences.class);
  }

  /**
   * Initialize the AdES Service with data from the validation-driver of the
   * AdES Object.
   * 
   * @param pValidationDriver
   *              the validation-driver of the AdES Object.
   */
  public CAdESTimeStampedCertsCrlsReferences(CAdESValidationDriver pValidationDriver) {
    super(NAME, pValidationDriver.getSignerInfo());
  }

  @Override
  protected boolean internLoad() {
    // The references are read from the unsigned attributes; a null or empty array counts as
    // absent.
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
