/*
 * Loads attribute revocation references from the unsigned signature properties into the CRL and
 * OCSP reference lists inherited from XAdESRevocationRefs.
 */
package iaik.validation.ades.xades;

import iaik.validation.utils.ValidationDriver;
import iaik.xml.crypto.xades.AttributeRevocationRefs;

import java.util.Collections;

/**
 * XAdESAttributeRevocationRefs Qualifying Property
 * 
 */
public class XAdESAttributeRevocationRefs extends XAdESRevocationRefs {
  /** The name of this property */
  public static String NAME = "AttributeRevocationRefs";

  static {
    // Registered under its own name in the static driver registry.
    ValidationDriver.registerProperty(NAME,
        XAdESAttributeRevocationRefs.class);
  }

  /** The AttributeRevocationRefs */
  private AttributeRevocationRefs attributeRevocationRefs;

  /**
   * Creates an XAdESAttributeRevocationRefs
   * 
   * @param validationDriver the {@link XAdESValidationDriver} this property is
   *          part of
   */
  public XAdESAttributeRevocationRefs(XAdESValidationDriver validationDriver) {
    super(NAME, validationDriver);
  }

  /*
   * (non-Javadoc)
   * 
   * @see iaik.validation.ades.xades.XAdESRevocationRefs#internLoad()
   */
  protected boolean internLoad() {
    // A NullPointerException from a missing element leaves the field null, which the next branch
    // treats as absent.
    try {
      this.attributeRevocationRefs = this.xadesSignature_
          .getQualifyingProperties().getUnsignedProperties()
          .getUnsignedSignatureProperties().getAttributeRevocationRefs();
    } catch (NullPointerException ignore) {// ignore
    }

    if (this.attributeRevocationRefs != null) {
      this.crlRefs_ = this.attributeRevocationRefs.getCRLRefs();
      this.ocspRefs_ = this.attributeRevocationRefs.getOCSPRefs();
    } else {
      // An absent element yields empty lists, so the check below does not dereference null on this
      // path.
      this.crlRefs_ = Collections.EMPTY_LIST;
      this.ocspRefs_ = Collections.EMPTY_LIST;
    }
    // Loaded when at least one CRL or OCSP reference exists: two CRL references and no OCSP
    // references return true, while an element with neither returns false.
    return !this.crlRefs_.isEmpty() || !this.ocspRefs_.isEmpty();
  }
}
