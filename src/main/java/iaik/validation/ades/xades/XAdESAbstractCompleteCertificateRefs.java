/*
 * Validates complete certificate references for the signer. It needs a valid PKI result for the
 * signer's certificate and rejects any CertID that matches the signer's own certificate. It then
 * checks that every remaining certificate of the validated chain has its own reference.
 */
package iaik.validation.ades.xades;

import iaik.validation.results.LevelPKIResultWrapper;
import iaik.x509.X509Certificate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An AbstractCompleteCertificateRefs property implementation
 * 
 */
public abstract class XAdESAbstractCompleteCertificateRefs extends
    XAdESAbstractCertificateRefs {

  /**
   * Creates an AbstractCompleteCertificateRefs
   * 
   * @param name the name
   * @param validationDriver the validation driver
   */
  protected XAdESAbstractCompleteCertificateRefs(String name,
      XAdESValidationDriver validationDriver) {
    super(name, validationDriver);
  }

  /*
   * (non-Javadoc)
   * 
   * @see iaik.validation.ades.AdESProperty#internValidate()
   */
  protected void internValidate() {
    LevelPKIResultWrapper signersCertificatePKIWrapper = this.validationDriver_
        .getPkiResults().getSignersCertificatePKIResult();

    // With no PKI result, or with a failed one, no reference is checked and only an INCOMPLETE
    // sub-result is added.
    if (signersCertificatePKIWrapper == null) {
      this.result_.addSubResult("Signer's certificate has not been validated",
          "INCOMPLETE");

    } else if (!signersCertificatePKIWrapper.isCertificateValid()) {
      this.result_.addSubResult("Signer's certificate is not valid",
          "INCOMPLETE");

    } else {
      List certIDs = new ArrayList(this.certIDs_);
      X509Certificate signerCertificate = this.validationDriver_
          .getSignersCertificate();

      for (Iterator iter = certIDs.iterator(); iter.hasNext();) {
        ICertID certID = (ICertID) iter.next();
        if (XAdESValidationHelper.validateCertID(this.validationDriver_
            .getValidateContext(), certID, signerCertificate)) {
          this.result_.addSubResult(this.getName()
              + " shall not contain reference to signer's certificate",
              "INCOMPLETE");
          // One matching reference is enough to stop, and the chain is then not checked.
          return;
        }
      }

      List certificateChain = signersCertificatePKIWrapper.getPkiResult()
          .getValidationResult().getCertificateChain();
      // Drops the chain's first entry before matching, so a chain of three certificates leaves
      // only the other two needing references.
      certificateChain.remove(0);
      this.checkCertIDs(certificateChain);
    }
  }

}
