/*
 * Applies the same first-entry check as the V1 variant, but to the SigningCertificateV2 property.
 * internLoad looks up the property among the signed signature properties. internValidate compares
 * its first CertIDV2 with the driver's signer certificate and records VALID or INCOMPLETE. Further
 * CertIDV2 entries are stored but not compared. The protected constructor lets a subclass register
 * under a different name.
 */
package iaik.validation.ades.xades;

import iaik.validation.utils.ValidationDriver;
import iaik.xml.crypto.xades.CertIDV2;
import iaik.xml.crypto.xades.SigningCertificateV2;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateEncodingException;
import java.util.List;

import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.dsig.XMLSignatureException;

/**
 * Checks that the first CertIDV2 of the SigningCertificateV2 property references the signer's
 * certificate.
 */
public class XAdESExtendedSigningCertificateV2 extends XAdESProperty {

  public static String NAME = "SigningCertificateV2 in E-BES";

  static {
    ValidationDriver.registerProperty(NAME, XAdESExtendedSigningCertificateV2.class);
  }

  private XAdESValidationDriver driver;

  private SigningCertificateV2 signingCertificateV2;

  /**
   * Assigned only in internValidate, so it is null before then.
   */
  protected List certIDs_;

  public XAdESExtendedSigningCertificateV2(XAdESValidationDriver validationDriver) {
    this(NAME, validationDriver);
  }

  protected XAdESExtendedSigningCertificateV2(String propertyName,
      XAdESValidationDriver validationDriver) {
    super(propertyName, validationDriver.getXadesSignature());
    driver = validationDriver;
  }

  protected boolean internLoad() {
    try {
      signingCertificateV2 = xadesSignature_.getQualifyingProperties().getSignedProperties()
          .getSignedSignatureProperties().getSigningCertificateV2();
    } catch (NullPointerException e) {
      // nothing to do
    }
    // A NullPointerException on the property path leaves the field null, so this returns false.
    return signingCertificateV2 != null;
  }

  protected void internValidate() {
    certIDs_ = signingCertificateV2.getCertIDs();
    // With no entries there is nothing to compare, which is reported as INCOMPLETE.
    if (certIDs_.isEmpty()) {
      result_.addSubResult("No CertIDs in " + this.getName(),
          "INCOMPLETE");
    } else {
      CertIDV2 current;
      current = (CertIDV2)certIDs_.get(0);
      boolean validationResult;
      try {
        // The encoded signer certificate is wrapped as an application/pkix-cert octet stream for
        // CertIDV2.validate.
        validationResult = current.validate(driver.getValidateContext(),
            new OctetStreamData(new ByteArrayInputStream(driver.getSignersCertificate()
                .getEncoded()), null, "application/pkix-cert"));
      } catch (CertificateEncodingException e) {
        // Failure to encode the certificate, or a validation exception, counts as a first
        // reference that does not match.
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
