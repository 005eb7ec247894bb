package iaik.validation.ades.cpades;

import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.ValidationDriver;

/**
 * CAdES protection of signing certificate service.
 * <p>
 * This class validates signed objects for attribute <b>signing-certificate(-v2)</b>
 * according to RFC 5126 &quot;CMS Advanced Electronic Signatures (CAdES)&quot; ASN.1 syntax.
 * </p>
 * <p>
 * The following checks are performed:
 * <ol><li>The used <b>signing-certificate(-v2)</b> property is present.</li>
 * <li>Only one <b>signing-certificate(-v2)</b> property is present.</li>
 * </ol>
 * </p>
 */
public class CAdESProtectionOfSigningCertificate extends CAdESService {

  /**
   * Name of this AdES service.
   */
  public static String NAME = "Service: protection of signing certificate";

  static {
    // Registering in the static initializer makes this service known to ValidationDriver under
    // NAME as soon as the class is loaded.
    ValidationDriver.registerProperty(NAME, CAdESProtectionOfSigningCertificate.class);
  }

  /**
   * The ValidationDriver private for this class.
   */
  private CAdESValidationDriver driver_;

  /**
   * Initialize the AdES Service with data from the validation-driver of the
   * AdES Object.
   * 
   * @param pValidationDriver
   *              the validation-driver of the AdES Object.
   */
  public CAdESProtectionOfSigningCertificate(CAdESValidationDriver pValidationDriver) {
    super(NAME);
    this.driver_ = pValidationDriver;
  }

  /**
   * Validates the signer certificate reference of the signer info.
   * @throws CPXLevelValidationException if a PKI validation error occurs.
   */
  @Override
  protected void internValidate() throws CPXLevelValidationException {
    // Both units are looked up by their registered NAME and cast, so each name must map to a unit
    // of that exact class.
    CAdESSigningCertificate unitV1 = (CAdESSigningCertificate) driver_.getValidationUnit(CAdESSigningCertificate.NAME);
    CAdESSigningCertificateV2 unitV2 = (CAdESSigningCertificateV2) driver_.getValidationUnit(CAdESSigningCertificateV2.NAME);
    // Both loads run before the test, because the exclusive-or below needs both presence flags.
    boolean attributeV1Found = unitV1.load();
    boolean attributeV2Found = unitV2.load();
    // Only when exactly one of the two attributes is present is that one validated, with its
    // result nested here.
    if (attributeV1Found ^ attributeV2Found) {
      result_.addSubResult("One signing-certificate property is present",
          "VALID");
      if (attributeV1Found) {
        result_.addSubResult(unitV1.validate());
      } else {
        result_.addSubResult(unitV2.validate());
      }
    } else if (attributeV1Found && attributeV2Found){
      result_.addSubResult("Both, signing-certificate and signing-certificate-v2, are present",
          "INCOMPLETE");
    } else {
      result_.addSubResult("No signing-certificate property is present",
          "INCOMPLETE");
    }
  }
}
