/*
 * Gives the superclass's signer-role checks their claimed and certified roles, taking SignerRoleV2
 * when present and SignerRole otherwise. internLoad reports the property as absent when neither
 * element exists or the signed-properties path hits a null. The superclass reads the role lists
 * through the two getters and turns each certified role into an attribute certificate with
 * extractAttributeCertificate.
 */
package iaik.validation.ades.xades;

import iaik.validation.utils.ValidationDriver;
import iaik.x509.attr.AttributeCertificate;
import iaik.xml.crypto.xades.CertifiedRole;
import iaik.xml.crypto.xades.SignerRole;
import iaik.xml.crypto.xades.SignerRoleV2;

import java.security.cert.CertificateException;
import java.util.List;

import javax.xml.crypto.XMLStructure;

/**
 * XAdES SignerRole property: the SignerRoleV2 element, else the SignerRole element.
 */
public class XAdESSignerRole extends XAdESAbstractSignerRole {

  public static String NAME = "SignerRole";

  static {
    ValidationDriver.registerProperty(NAME, XAdESSignerRole.class);
  }

  /**
   * Role lists from whichever of the two elements was loaded. They stay null until internLoad
   * finds one.
   */
  private List claimedRoles;

  private List certifiedRoles;

  public XAdESSignerRole(XAdESValidationDriver validationDriver) {
    super(NAME, validationDriver);
  }

  protected boolean internLoad() {
    try {
      SignerRoleV2 signerRoleV2 = xadesSignature_.getQualifyingProperties().getSignedProperties()
          .getSignedSignatureProperties().getSignerRoleV2();
      // V2 takes precedence. When both elements exist, the SignerRole element is never read.
      if (signerRoleV2 != null) {
        claimedRoles = signerRoleV2.getClaimedRoles();
        certifiedRoles = signerRoleV2.getCertifiedRoles();
        return true;
      }
      SignerRole signerRole = xadesSignature_.getQualifyingProperties().getSignedProperties()
          .getSignedSignatureProperties().getSignerRole();
      if (signerRole != null) {
        claimedRoles = signerRole.getClaimedRoles();
        certifiedRoles = signerRole.getCertifiedRoles();
        return true;
      }
    } catch (NullPointerException e) {
      // nothing to do
    }
    // Reached when both elements are absent or a NullPointerException cut the lookup short.
    return false;
  }

  protected List getClaimedRoles() {
    return claimedRoles;
  }

  protected List getCertifiedRoles() {
    return certifiedRoles;
  }

  protected AttributeCertificate extractAttributeCertificate(XMLStructure certifiedRole)
      throws CertificateException {
    // The argument must be a CertifiedRole, or the cast throws ClassCastException. Encoded bytes
    // that don't parse as an attribute certificate raise CertificateException.
    return new AttributeCertificate(((CertifiedRole)certifiedRole).getEncoded());
  }
}
