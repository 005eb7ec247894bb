/*
 * Loads version 1 attribute certificate references from the unsigned signature properties,
 * wrapping each CertID in a CertIDAdapter so the inherited checks work through the ICertID
 * interface. Validation comes from the attribute-certificate parent class.
 */
package iaik.validation.ades.xades;

import iaik.validation.utils.ValidationDriver;
import iaik.xml.crypto.xades.AttributeCertificateRefs;
import iaik.xml.crypto.xades.CertID;

import java.util.Iterator;

/**
 * XAdESAttributeCertificateRefs (V1) Qualifying Property
 * 
 */
public class XAdESAttributeCertificateRefsV1 extends
    XAdESAbstractAttributeCertificateRefs {

  /** The name of this property */
  public static String NAME = "AttributeCertificateRefsV1";

  static {
    // Registered under this name so the AttributeCertificateRefs wrapper can look this unit up as
    // its V1 implementation.
    ValidationDriver.registerProperty(NAME,
        XAdESAttributeCertificateRefsV1.class);
  }

  /**
   * Creates an XAdESAttributeCertificateRefs
   * 
   * @param validationDriver the {@link XAdESValidationDriver} this property is
   *          part of
   */
  public XAdESAttributeCertificateRefsV1(XAdESValidationDriver validationDriver) {
    super(NAME, validationDriver);
  }

  /*
   * (non-Javadoc)
   * 
   * @see iaik.validation.ades.AdESProperty#internLoad()
   */
  protected boolean internLoad() {
    AttributeCertificateRefs attributeCertificateRefs;
    try {
      attributeCertificateRefs = this.xadesSignature_
          .getQualifyingProperties().getUnsignedProperties()
          .getUnsignedSignatureProperties().getAttributeCertificateRefs();
    } catch (NullPointerException e) {
      // A missing element on the getter chain means the property is absent.
      return false;
    }

    if (attributeCertificateRefs != null) {
      for (Iterator iter = attributeCertificateRefs.getCertRefs().iterator(); iter
          .hasNext();) {
        CertID certID = (CertID) iter.next();
        this.certIDs_.add(new CertIDAdapter(certID));
      }
    }
    // An element with no references counts as not loaded, the same as an absent element.
    return !this.certIDs_.isEmpty();
  }

}
