package iaik.validation.ades.cpades;

import iaik.cms.CMSException;
import iaik.cms.SignerInfo;
import iaik.smime.ess.ESSCertID;
import iaik.smime.ess.SigningCertificate;
import iaik.validation.utils.ValidationDriver;
import iaik.x509.X509Certificate;

import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * CAdES signing-certificate service.
 * <p>
 * This class validates signed objects for attribute <b>signing-certificate</b>
 * according to RFC 5126 &quot;CMS Advanced Electronic Signatures (CAdES)&quot; ASN.1 syntax.
 * </p>
 * <p>
 * The following checks are performed:
 * <ol><li>Only one signing-certificate is present. <i>(currently not checked)</i></li>
 * <li>The signers certificate is protected by reference. <i>(generating an INCOMPLETE result, only a warning)</i></li>
 * <li>An algorithm other than SHA-1 used. <i>(generating an INCOMPLETE result, only a warning)</i></li>
 * <li>The policies field is not used. <i>(generating an INCOMPLETE result, only a warning)</i></li>
 * </ol>
 * </p>
 */
public class CAdESSigningCertificate extends CAdESProperty {

  /**
   * Name of this AdES service.
   */
  public static String NAME = "signing-certificate";

  static {
    ValidationDriver.registerProperty(NAME, CAdESSigningCertificate.class);
  }


  /**
   * The signer's certificate.
   */
  private X509Certificate signersCertificate;

  /**
   * Signing-certificate property.
   */
  protected SigningCertificate signingCertificateProperty_;
  
  /**
   * Initialize the AdES Service with data from the validation-driver of the
   * AdES Object.
   * 
   * @param pValidationDriver
   *              the validation-driver of the AdES Object.
   */
  public CAdESSigningCertificate(CAdESValidationDriver pValidationDriver) {
    // The signer's certificate is taken from the driver at construction and may be null, which
    // internValidate reports INCOMPLETE.
    this(NAME, pValidationDriver.getSignerInfo(), pValidationDriver.getSignersCertificate());
  }

  /**
   * Used to validate <b>signing-certificate</b> and <b>signing-certificate-v2</b>.
   * @param pName the name of this AdES property.
   * @param pSignerInfo the signerInfo.
   * @param pCertificate the signer's certificate.
   */
  protected CAdESSigningCertificate(String pName, SignerInfo pSignerInfo, X509Certificate pCertificate) {
    // This constructor is shared with the v2 subclass, which changes only the name, the attribute
    // loader and the algorithm rating.
    super(pName, pSignerInfo);
    this.signersCertificate = pCertificate;
  }
  
  /**
   * Check the used implementation name of an <code>ESSCertID</code>.
   * @param pCertID the certID.
   * @param pCertIDNum the number of the certID.
   * @return the name of the implementation name.
   * @throws NoSuchAlgorithmException if the algorithm is not supported.
   */
  protected String checkImplementationName(ESSCertID pCertID, int pCertIDNum) throws NoSuchAlgorithmException {
    // The returned name is reused as the fingerprint algorithm, so a name getFingerprint does not
    // know raises NoSuchAlgorithmException.
    String digestIdName = pCertID.getHashAlgorithm().getImplementationName();
    // The case-insensitive substring test rates SHA-1 VALID and any other digest INCOMPLETE for
    // v1; the v2 subclass reverses this.
    if (digestIdName.toUpperCase().contains("SHA1")) {
      result_.addSubResult("SHA-1 used in signer-certificate (CertID " + pCertIDNum + ")",
          "VALID"); 
    } else {
      result_.addSubResult(digestIdName + " used in signer-certificate (CertID " 
          + pCertIDNum + ")", "INCOMPLETE");
    }
    return digestIdName;
  }

  @Override
  protected boolean internLoad() {
    try {
      signingCertificateProperty_ = 
        signerInfo_.getSigningCertificateAttribute();
    } catch (CMSException e) {
      // A CMSException while decoding counts as absent, so no validation runs.
      return false;
    }
    return (signingCertificateProperty_ != null);
  }

  @Override
  protected void internValidate() {
    // a signer's certificate is needed for this test
    if (signersCertificate == null) {
      // if no signer's certificate is supplied
      result_.addSubResult("No signer's certificate!", "INCOMPLETE");
      return;
    }
    // Stays false when there are no ESSCertIDs or the hash algorithm is unsupported, and is then
    // reported as not protected.
    boolean protectionOfSigningCert = false;
    ESSCertID[] essCerts = signingCertificateProperty_.getESSCertIDs();
    // check, if signer's certificate is protected
    if (essCerts.length > 0) {
      try {
        // Only the first ESSCertID is compared with the signer's certificate; the later ones only
        // have their algorithm rated, numbered from 2.
        String digestIdName = checkImplementationName(essCerts[0], 1);
        // check if signer's certificate is protected by reference 
        protectionOfSigningCert = Arrays.equals(signersCertificate
            .getFingerprint(digestIdName), essCerts[0].getCertHash());
        for (int i = 1; i < essCerts.length; ++i) {
          checkImplementationName(essCerts[i], i + 1);
        }
      } catch (NoSuchAlgorithmException nsae) {
        // An unsupported algorithm in a later ESSCertID does not undo a match already found for
        // the first one.
        result_.addSubResult("The used Hash-Algorithm is not supported!", "INCOMPLETE");
      }
    }
    // the policies field shall not be used
    if (signingCertificateProperty_.getPolicies() != null) {
      result_.addSubResult("the policies field shall not be used", "INCOMPLETE");
    } else {
      result_.addSubResult("the policies field is not used", "VALID");
    }
    // finally add message, if signer's certificate is successfully protected
    if (protectionOfSigningCert) {
      result_.addSubResult("Signer's Certificate is protected", "VALID");
    } else {
      result_.addSubResult("Signer's Certificate is not protected", "INCOMPLETE");
    }
  }

}
