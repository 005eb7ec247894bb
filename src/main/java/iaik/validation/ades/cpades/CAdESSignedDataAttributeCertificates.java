package iaik.validation.ades.cpades;

import iaik.cms.SignedDataStream;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.results.LevelPKIResultWrapper;
import iaik.validation.utils.AdESValidationUtils;
import iaik.validation.utils.ValidationDriver;
import iaik.x509.X509Certificate;
import iaik.x509.attr.AttributeCertificate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * CAdES signed data attribute certificate validations.
 * <p>
 * This class validates signed objects for attribute <b>attribute-certificates</b>
 * according to RFC 5126 &quot;CMS Advanced Electronic Signatures (CAdES)&quot; ASN.1 syntax.
 * </p>
 */
public class CAdESSignedDataAttributeCertificates extends CAdESProperty {

  /**
   * Name of this AdES service.
   */
  public static String NAME = "signed-data.attribute-certificates";

  static {
    ValidationDriver.registerProperty(NAME, CAdESSignedDataAttributeCertificates.class);
  }

  /**
   * The signed data.
   */
  private SignedDataStream signedData;

  /**
   * All attribute certificates.
   */
  private AttributeCertificate[] attributeCertificates;
  
  /**
   * The {@link CAdESValidationDriver}.
   */
  private CAdESValidationDriver driver;
  
  /**
   * Filled only by internValidate; holds the attribute certificates whose verification returned an
   * issuer certificate.
   */
  private List<AttributeCertificate> validAttributeCertificates;
  
  /**
   * Initialize the AdES Service with data from the validation-driver of the
   * AdES Object.
   * 
   * @param pValidationDriver
   *          the validation-driver of the AdES Object.
   */
  public CAdESSignedDataAttributeCertificates (CAdESValidationDriver pValidationDriver) {
    super(NAME, pValidationDriver.getSignerInfo());
    this.signedData = pValidationDriver.getSignedData();
    this.driver = pValidationDriver;
    validAttributeCertificates = new ArrayList<AttributeCertificate>();
  }

  @Override
  protected boolean internLoad() {
    attributeCertificates = signedData.getAttributeCertificates();
    // The unit is validated only when the SignedData carries at least one attribute certificate.
    return attributeCertificates.length > 0;
  }

  @Override
  protected void internValidate() throws CPXLevelValidationException {
    // local variables needed    
    int certificateNumber = 0;
    // Both are reassigned on every iteration, so nothing carries over between certificates.
    X509Certificate aaCert = null;
    LevelPKIResultWrapper aaResult = null;
    // certificateNumber is pre-incremented inside the call, so messages number certificates from
    // 1.
    for (AttributeCertificate attrCert : attributeCertificates) {
      // verify attribute certificates
      aaCert = AdESValidationUtils.verifyAttributeCertificate(attrCert, driver.getSignersCertificate(),
          driver.getValidationMaterial(), driver.getValidationSettings(), result_, ++certificateNumber);
      // A certificate is listed as valid once its issuer certificate is returned; a failed PKI
      // result below does not remove it.
      if (aaCert != null) {
        validAttributeCertificates.add(attrCert);
      }
      // the PKI validation needs to be done in any case!
      aaResult = AdESValidationUtils.validateAttrAuthCertificate(aaCert,
            driver.getValidationMaterial(),
            driver.getPkiResults(),
            driver.getValidationSettings(),
            driver.isArchiveSignature());
      // The PKI result is stored per attribute certificate, even when the verification above
      // returned no issuer certificate.
      driver.getPkiResults().putAttributeCertResult(attrCert, aaResult);
      // check the PKI result of the Attribute Authorities Certificate
      if (!aaResult.isCertificateValid()) {
        // An INVALID entry here does not stop the loop; every certificate is reported.
        result_.addSubResult("Could not verify the attribute authority, which issued the attribute "
            + "certificate of CertifiedRole " + certificateNumber,
            "INVALID", false);
      } else {
        result_.addSubResult("The AttributeCertificate for CertifiedRole " + certificateNumber
            + " is valid at validation time and the PKI validation succeeded",
            "VALID", false);
      }
    }
  }
  
  /**
   * @return a list of valid attribute certificate
   * @see #internValidate()
   */
  public List<AttributeCertificate> getValidAttributeCertificates() {
    return Collections.unmodifiableList(validAttributeCertificates);
  }
}
