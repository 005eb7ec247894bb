/*
 * Checks the signed SigningCertificate property of a XAdES signature. internLoad fetches the
 * property, and internValidate tests whether its first CertID matches the encoded signer's
 * certificate supplied by the driver. Only the first CertID is compared; the other entries are
 * kept in certIDs_ but not checked here. A protected constructor lets a subclass reuse this logic
 * under another property name.
 */
package iaik.validation.ades.xades;

import iaik.validation.utils.ValidationDriver;
import iaik.xml.crypto.xades.CertID;
import iaik.xml.crypto.xades.SigningCertificate;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateEncodingException;
import java.util.List;

import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.dsig.XMLSignatureException;

/**
 * Checks that the first CertID of the SigningCertificate property references the signer's
 * certificate.
 */
public class XAdESExtendedSigningCertificateV1 extends XAdESProperty {

  public static String NAME = "SigningCertificateV1 in E-BES";

  static {
    ValidationDriver.registerProperty(NAME, XAdESExtendedSigningCertificateV1.class);
  }

  private XAdESValidationDriver driver;

  private SigningCertificate signingCertificate;

  /**
   * Filled by internValidate, so it stays null until validation has run.
   */
  protected List certIDs_;

  public XAdESExtendedSigningCertificateV1(XAdESValidationDriver validationDriver) {
    this(NAME, validationDriver);
  }

  protected XAdESExtendedSigningCertificateV1(String propertyName,
      XAdESValidationDriver validationDriver) {
    super(propertyName, validationDriver.getXadesSignature());
    driver = validationDriver;
  }

  protected boolean internLoad() {
    try {
      signingCertificate = xadesSignature_.getQualifyingProperties().getSignedProperties()
          .getSignedSignatureProperties().getSigningCertificate();
    } catch (NullPointerException e) {
      // nothing to do
    }
    // The load fails when any element on the property path is absent.
    return signingCertificate != null;
  }

  protected void internValidate() {
    certIDs_ = signingCertificate.getCertIDs();
    // An empty CertID list gives INCOMPLETE without any comparison.
    if (certIDs_.isEmpty()) {
      result_.addSubResult("No CertIDs in " + this.getName(),
          "INCOMPLETE");
    } else {
      CertID current;
      current = (CertID)certIDs_.get(0);
      boolean validationResult;
      try {
        // The signer's certificate is passed to CertID.validate as an encoded octet stream with
        // the application/pkix-cert MIME type, under the driver's validate context.
        validationResult = current.validate(driver.getValidateContext(),
            new OctetStreamData(new ByteArrayInputStream(driver.getSignersCertificate()
                .getEncoded()), null, "application/pkix-cert"));
      } catch (CertificateEncodingException e) {
        // Encoding and signature exceptions are treated as a mismatch and not passed on.
        validationResult = false;
      } catch (XMLSignatureException e) {
        validationResult = false;
      }
      if (validationResult) {
        result_.addSubResult(
            "The first reference is the reference to the signer's certificate",
            "VALID");
      } else {
        result_.addSubResult(
            "The first reference is NOT the reference to the signer's certificate",
            "INCOMPLETE");
      }
    }

  }
}
