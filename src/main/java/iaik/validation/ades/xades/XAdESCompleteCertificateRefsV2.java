/*
 * Loads the V2 CompleteCertificateRefs property. It wraps each CertIDV2 in an adapter and adds it
 * to the inherited certIDs_ list for the shared superclass logic.
 */
package iaik.validation.ades.xades;

import iaik.validation.utils.ValidationDriver;
import iaik.xml.crypto.xades.CertIDV2;
import iaik.xml.crypto.xades.CompleteCertificateRefsV2;

import java.util.Iterator;

/**
 * This class abstracts the necessary steps to verify CompleteCertificateRefs of XAdES
 * signatures.
 */
public class XAdESCompleteCertificateRefsV2 extends XAdESAbstractCompleteCertificateRefs {

  public static String NAME = "CompleteCertificateRefsV2";

  static {
    ValidationDriver.registerProperty(NAME, XAdESCompleteCertificateRefsV2.class);
  }

  public XAdESCompleteCertificateRefsV2(XAdESValidationDriver validationDriver) {
    super(NAME, validationDriver);
  }

  @SuppressWarnings("synthetic-access")
  protected boolean internLoad() {
    CompleteCertificateRefsV2 certRefs;
    try {
      certRefs = xadesSignature_.getQualifyingProperties().getUnsignedProperties()
          .getUnsignedSignatureProperties().getCompleteCertificateRefsV2();
    } catch (NullPointerException e) {
      // A NullPointerException on the path means the unsigned properties lack this element, so
      // loading fails.
      return false;
    }
    if (certRefs != null) {
      Iterator itRefs = certRefs.getCertRefs().iterator();
      while (itRefs.hasNext()) {
        certIDs_.add(new CertIDV2Adapter((CertIDV2)itRefs.next()));
      }
    }
    // Returns true only if at least one reference was adapted; an absent or empty property both
    // give false.
    return !certIDs_.isEmpty();
  }

}
