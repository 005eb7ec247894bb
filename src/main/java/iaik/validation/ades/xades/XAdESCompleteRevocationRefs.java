/*
 * Fills the inherited CRL and OCSP reference lists from the unsigned CompleteRevocationRefs
 * property and reports whether either list has entries.
 */
package iaik.validation.ades.xades;

import iaik.validation.utils.ValidationDriver;
import iaik.xml.crypto.xades.CompleteRevocationRefs;

import java.util.Collections;

/**
 * Loads the CRL and OCSP references of the CompleteRevocationRefs property.
 */
public class XAdESCompleteRevocationRefs extends XAdESRevocationRefs {

  public static String NAME = "CompleteRevocationRefs";

  static {
    ValidationDriver.registerProperty(NAME, XAdESCompleteRevocationRefs.class);
  }

  public XAdESCompleteRevocationRefs(XAdESValidationDriver validationDriver) {
    super(NAME, validationDriver);
  }

  protected boolean internLoad() {
    CompleteRevocationRefs revocationRefs = null;
    try {
      revocationRefs = xadesSignature_.getQualifyingProperties().getUnsignedProperties()
          .getUnsignedSignatureProperties().getCompleteRevocationRefs();
    } catch (NullPointerException e) {
      // nothing to do
    }
    if (revocationRefs != null) {
      crlRefs_ = revocationRefs.getCRLRefs();
      ocspRefs_ = revocationRefs.getOCSPRefs();
    } else {
      crlRefs_ = Collections.EMPTY_LIST;
      ocspRefs_ = Collections.EMPTY_LIST;
    }
    // For example, one CRL ref and no OCSP refs still loads successfully.
    return !crlRefs_.isEmpty() || !ocspRefs_.isEmpty();
  }

}
