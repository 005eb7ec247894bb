/*
 * Loads the V1 CompleteCertificateRefs property. Each CertID of the unsigned property is wrapped
 * in an adapter and added to the inherited certIDs_ list, which the shared superclass then works
 * with.
 */
package iaik.validation.ades.xades;

import iaik.validation.utils.ValidationDriver;
import iaik.xml.crypto.xades.CertID;
import iaik.xml.crypto.xades.CompleteCertificateRefs;

import java.util.Iterator;

/**
 * This class abstracts the necessary steps to verify CompleteCertificateRefs of XAdES
 * signatures.
 */
public class XAdESCompleteCertificateRefsV1 extends XAdESAbstractCompleteCertificateRefs {

  public static String NAME = "CompleteCertificateRefsV1";

  static {
    ValidationDriver.registerProperty(NAME, XAdESCompleteCertificateRefsV1.class);
  }

  public XAdESCompleteCertificateRefsV1(XAdESValidationDriver validationDriver) {
    super(NAME, validationDriver);
  }

  @SuppressWarnings("synthetic-access")
  protected boolean internLoad() {
    CompleteCertificateRefs certRefs;
    try {
      certRefs = xadesSignature_.getQualifyingProperties().getUnsignedProperties()
          .getUnsignedSignatureProperties().getCompleteCertificateRefs();
    } catch (NullPointerException e) {
      // A missing element anywhere on the unsigned property path means there is nothing to load.
      return false;
    }
    if (certRefs != null) {
      Iterator itRefs = certRefs.getCertRefs().iterator();
      while (itRefs.hasNext()) {
        certIDs_.add(new CertIDAdapter((CertID)itRefs.next()));
      }
    }
    // A property that is present but has no refs counts as not loaded, the same as an absent
    // property.
    return !certIDs_.isEmpty();
  }
}
