package iaik.validation.ades.cpades;

import iaik.cms.CMSException;
import iaik.smime.ess.ESSCertID;
import iaik.validation.utils.ValidationDriver;

import java.security.NoSuchAlgorithmException;

/**
 * CAdES signing-certificate-v2 service.
 * <p>
 * This class validates signed objects for attribute <b>signing-certificate-v2</b>
 * according to RFC 5126 &quot;CMS Advanced Electronic Signatures (CAdES)&quot; ASN.1 syntax.
 * </p>
 * <p>
 * The following checks are performed:
 * <ol><li>Only one signing-certificate-v2 is present. <i>(currently not checked)</i></li>
 * <li>The signers certificate is protected by reference. <i>(generating an INCOMPLETE result, only a warning)</i></li>
 * <li>SHA-1 algorithm used. <i>(generating an INCOMPLETE result, only a warning)</i></li>
 * </ol>
 * </p>
 */
public class CAdESSigningCertificateV2 extends CAdESSigningCertificate {

  /**
   * Name of this AdES service.
   */
  public static String NAME = "signing-certificate-v2";

  static {
    // Registered under its own NAME, so it is looked up separately from the v1 unit.
    ValidationDriver.registerProperty(NAME, CAdESSigningCertificateV2.class);
  }

  /**
   * Initialize the AdES Service with data from the validation-driver of the
   * AdES Object.
   * 
   * @param pValidationDriver
   *              the validation-driver of the AdES Object.
   */
  public CAdESSigningCertificateV2(CAdESValidationDriver pValidationDriver) {
    super(NAME, pValidationDriver.getSignerInfo(), pValidationDriver.getSignersCertificate());
  }

  @Override
  protected String checkImplementationName(ESSCertID pCertID, int pCertIDNum) throws NoSuchAlgorithmException {
    // The rating is the reverse of v1: SHA-1 gives INCOMPLETE here and any other digest gives
    // VALID, using the same case-insensitive substring test.
    String digestIdName = pCertID.getHashAlgorithm().getImplementationName();
    if (digestIdName.toUpperCase().contains("SHA1")) {
      result_.addSubResult("SHA-1 used in signer-certificate-v2 (CertID " + pCertIDNum + ")",
          "INCOMPLETE"); 
    } else {
      result_.addSubResult(digestIdName + " used in signer-certificate-v2 (CertID " 
          + pCertIDNum + ")", "VALID");
    }
    return digestIdName;
  }

  @Override
  protected boolean internLoad() {
    try {
      // Only the attribute lookup differs from v1; internValidate and the fingerprint comparison
      // are inherited.
      signingCertificateProperty_ = 
        signerInfo_.getSigningCertificateV2Attribute();
    } catch (CMSException e) {
      // A decoding error counts as absent, so the protection service sees no v2 attribute.
      return false;
    }
    return (signingCertificateProperty_ != null);
  }

}
