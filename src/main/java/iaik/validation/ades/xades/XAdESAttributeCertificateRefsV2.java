/*
 * Loads version 2 attribute certificate references from the unsigned signature properties,
 * wrapping each CertIDV2 in a CertIDV2Adapter for the shared ICertID checks. Unlike the V1
 * property it extends the complete-references parent, so its validation works on the signer's
 * certificate chain, not on attribute certificate chains.
 */
package iaik.validation.ades.xades;

import iaik.validation.utils.ValidationDriver;
import iaik.xml.crypto.xades.AttributeCertificateRefsV2;
import iaik.xml.crypto.xades.CertIDV2;

import java.util.Iterator;

/**
 * XAdESAttributeCertificateRefsV2 Qualifying Property
 * 
 */
public class XAdESAttributeCertificateRefsV2 extends
    XAdESAbstractCompleteCertificateRefs {

  /** The name of this property */
  public static String NAME = "AttributeCertificateRefsV2";

  static {
    // The AttributeCertificateRefs wrapper looks this unit up by this name as its V2
    // implementation.
    ValidationDriver.registerProperty(NAME,
        XAdESAttributeCertificateRefsV2.class);
  }

  /**
   * Creates an XAdESAttributeCertificateRefs
   * 
   * @param validationDriver the {@link XAdESValidationDriver} this property is
   *          part of
   */
  public XAdESAttributeCertificateRefsV2(XAdESValidationDriver validationDriver) {
    super(NAME, validationDriver);
  }

  /*
   * (non-Javadoc)
   * 
   * @see iaik.validation.ades.AdESProperty#internLoad()
   */
  protected boolean internLoad() {
    AttributeCertificateRefsV2 attributeCertificateRefs;
    try {
      attributeCertificateRefs = this.xadesSignature_
          .getQualifyingProperties().getUnsignedProperties()
          .getUnsignedSignatureProperties().getAttributeCertificateRefsV2();
    } catch (NullPointerException e) {
      return false;
    }

    if (attributeCertificateRefs != null) {
      for (Iterator iter = attributeCertificateRefs.getCertRefs().iterator(); iter
          .hasNext();) {
        CertIDV2 certID = (CertIDV2) iter.next();
        this.certIDs_.add(new CertIDV2Adapter(certID));
      }
    }
    // No references, whether the element is absent or empty, means the property is not loaded.
    return !this.certIDs_.isEmpty();
  }

}
