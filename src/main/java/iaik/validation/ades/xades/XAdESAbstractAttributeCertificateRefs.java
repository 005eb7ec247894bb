/*
 * Validates attribute certificate references by gathering the certificate chains of attribute
 * certificates that passed PKI validation, then requiring the inherited CertID check to find a
 * matching reference for each certificate in them. The attribute certificates come from the
 * signer-role unit, which the driver returns by name, and their PKI results come from the driver's
 * shared results container.
 */
package iaik.validation.ades.xades;

import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.results.LevelPKIResultWrapper;
import iaik.validation.results.PKIResultsContainer;
import iaik.x509.attr.AttributeCertificate;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * An AbstractAttributeCertificateRefs property implementation
 * 
 */
public abstract class XAdESAbstractAttributeCertificateRefs extends
    XAdESAbstractCertificateRefs {

  /**
   * Creates an AbstractAttributeCertificateRefs
   * 
   * @param name the name
   * @param validationDriver the validation driver
   */
  XAdESAbstractAttributeCertificateRefs(String name,
      XAdESValidationDriver validationDriver) {
    super(name, validationDriver);
  }

  /*
   * (non-Javadoc)
   * 
   * @see iaik.validation.ades.AdESProperty#internValidate()
   */
  protected void internValidate() throws CPXLevelValidationException {
    XAdESSignerRole ar = (XAdESSignerRole) this.validationDriver_.getValidationUnit(XAdESSignerRole.NAME);
    Iterator iterator = ar.getValidAttributeCertificates().iterator();

    // A set, so a certificate that appears in several chains, such as a common root, is counted
    // once and needs only one reference.
    Set validCertificates = new HashSet();
    PKIResultsContainer pkiResults = this.validationDriver_.getPkiResults();

    // collect the certificate chains of the valid attribute certificates
    while (iterator.hasNext()) {
      LevelPKIResultWrapper pkiResultsWrapper = pkiResults
          .getAttrCertResult((AttributeCertificate) iterator.next());

      // An attribute certificate with no stored result, or with a failed validation, adds nothing
      // to the set.
      if (pkiResultsWrapper != null && pkiResultsWrapper.isCertificateValid()) {
        validCertificates.addAll(pkiResultsWrapper.getPkiResult()
            .getValidationResult().getCertificateChain());
      }
    }
    this.checkCertIDs(validCertificates);
  }

}
