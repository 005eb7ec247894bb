package iaik.validation.ades.xades;

import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.results.LevelPKIResultWrapper;
import iaik.validation.utils.AdESValidationUtils;
import iaik.x509.X509Certificate;
import iaik.x509.attr.AttributeCertificate;

import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.crypto.XMLStructure;

/**
 * Abstract XAdES SignerRole property implementation handling claimed and
 * certified roles.
 * 
 */
public abstract class XAdESAbstractSignerRole extends XAdESProperty {

  /** The {@link XAdESValidationDriver} this property is part of */
  private XAdESValidationDriver validationDriver;

  /** The AttributeCertificates that are cryptographically valid */
  private List validAttributeCertificates;

  /**
   * Creates an XAdESAbstractSignerRole
   * 
   * @param name the name
   * @param validationDriver the {@link XAdESValidationDriver} this property is
   *          part of
   */
  public XAdESAbstractSignerRole(String name,
      XAdESValidationDriver validationDriver) {
    super(name, validationDriver.getXadesSignature());
    this.validationDriver = validationDriver;
    this.validAttributeCertificates = new ArrayList();
  }

  /**
   * Gets the list of Rolenames that shall be processed as claimed roles of the
   * signer
   * 
   * @return the list of claimed roles or <code>null</code> in case of
   *             ClaimedRoles not present
   */
  protected abstract List getClaimedRoles();

  /**
   * Gets the list of XMLStructures that contain the attribute certificates
   * 
   * @return the list of certified roles or <code>null</code> in case of
   *         CertifiedRoles not present
   */
  protected abstract List getCertifiedRoles();

  /**
   * Extracts the AttributeCertificate out of the incoming XMLStructure
   * 
   * @param certifiedRole the XMLStructure containing the AttributeCertificate
   * @return the extracted AttributeCertificate
   * @throws CertificateException corrupted AttributeCertificate
   */
  protected abstract AttributeCertificate extractAttributeCertificate(
      XMLStructure certifiedRole) throws CertificateException;

  /*
   * (non-Javadoc)
   * 
   * @see iaik.validation.ades.AdESProperty#internValidate()
   */
  protected void internValidate() throws CPXLevelValidationException {
    // Set by an accepted ClaimedRoles element or by at least one fully valid certified role.
    boolean isValid = false;
    List claimedRoles = this.getClaimedRoles();
    // null means the element is absent and adds no sub-result; a present but empty list is
    // INCOMPLETE.
    if (claimedRoles != null && claimedRoles.isEmpty()) {
      this.result_.addSubResult(
          "ClaimedRoles element shall not be empty if present",
          "INCOMPLETE");
    } else if (claimedRoles != null) {
      // Claimed roles are not checked further; their presence alone is enough for isValid.
      this.result_.addSubResult("ClaimedRoles accepted unchecked",
          "VALID");
      isValid = true;
    }

    List certifiedRoles = this.getCertifiedRoles();
    if (certifiedRoles != null && certifiedRoles.isEmpty()) {
      this.result_.addSubResult(
          "CertifiedRoles element shall not be empty if present",
          "INCOMPLETE");
    } else if (certifiedRoles != null) {
      // Counts from 1 and also counts corrupt entries, so the numbers in messages match each
      // role's position.
      int certifiedRoleNumber = 0;
      for (Iterator iter = certifiedRoles.iterator(); iter.hasNext();) {
        AttributeCertificate ac;
        certifiedRoleNumber++;
        try {
          ac = this.extractAttributeCertificate((XMLStructure) iter.next());
        } catch (CertificateException e) {
          this.result_.addSubResult(
              "The AttributeCertificate for CertifiedRole "
                  + certifiedRoleNumber + " is corrupted",
              "INCOMPLETE", false);
          continue;
        }

        // Returns the attribute authority's certificate, or null when none can be found for this
        // attribute certificate.
        X509Certificate attrAuthCertificate = AdESValidationUtils
            .verifyAttributeCertificate(ac, this.validationDriver
                .getSignersCertificate(), this.validationDriver
                .getValidationMaterial(), this.validationDriver
                .getValidationSettings(), this.result_, certifiedRoleNumber);

        if (attrAuthCertificate != null) {
          // Listed as soon as its authority certificate is found, whatever the PKI validation
          // below reports.
          this.validAttributeCertificates.add(ac);
        } else {
          this.result_
              .addSubResult(
                  "It was not possible to find the PK certificate for AttributeCertificate in CertifiedRole "
                      + certifiedRoleNumber, "INCOMPLETE",
                  false);
          continue;
        }

        LevelPKIResultWrapper pkiResultsWrapper = AdESValidationUtils
            .validateAttrAuthCertificate(attrAuthCertificate, this.validationDriver
                .getValidationMaterial(), this.validationDriver
                .getPkiResults(), this.validationDriver
                .getValidationSettings(), this.validationDriver
                .isArchiveSignature());

        // Stored under the attribute certificate so that XAdESAbstractAttributeCertificateRefs can
        // later look up the chain.
        validationDriver.getPkiResults().putAttributeCertResult(ac,
            pkiResultsWrapper);

        if (pkiResultsWrapper.isCertificateValid()) {
          this.result_
              .addSubResult(
                  "The AttributeCertificate for CertifiedRole "
                      + certifiedRoleNumber
                      + " is valid at validation time and the PKI validation succeeded",
                  "VALID", false);
          isValid = true;
        } else {
          this.result_
              .addSubResult(
                  "Could not verify the attribute authority, which issued the attribute certificate of CertifiedRole "
                      + certifiedRoleNumber, "INVALID",
                  false);
        }
      }
      // Only reached when CertifiedRoles is present. An accepted ClaimedRoles element keeps
      // isValid true, so the code stays as it is even if no certified role validates.
      if (!isValid) {
        this.result_.setResultCode("INCOMPLETE");
      }
    }
  }

  /**
   * Returns the valid attribute certificates
   * 
   * @return the valid certificates
   */
  public List getValidAttributeCertificates() {
    // A read-only view; it is empty until internValidate has run.
    return Collections.unmodifiableList(this.validAttributeCertificates);
  }

}
