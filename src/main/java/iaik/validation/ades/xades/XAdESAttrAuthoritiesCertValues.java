package iaik.validation.ades.xades;

import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.ValidationDriver;
import iaik.xml.crypto.xades.AttrAuthoritiesCertValues;
import iaik.xml.crypto.xades.EncapsulatedX509Certificate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * XAdESAttrAuthoritiesCertValues Qualifying Property
 * 
 */
public class XAdESAttrAuthoritiesCertValues extends XAdESProperty {
  /** The name of this property */
  public static String NAME = "AttrAuthoritiesCertValues";

  static {
    ValidationDriver.registerProperty(NAME,
        XAdESAttrAuthoritiesCertValues.class);
  }

  /** The AttrAuthoritiesCertValues */
  private AttrAuthoritiesCertValues attrAuthoritiesCertValues;

  /** The embedded Certificates contained in AttrAuthoritiesCertValues */
  private List certificates = new ArrayList();

  /**
   * Creates an XAdESAttrAuthoritiesCertValues
   * 
   * @param validationDriver the {@link XAdESValidationDriver} this property is
   *          part of
   */
  public XAdESAttrAuthoritiesCertValues(XAdESValidationDriver validationDriver) {
    super(NAME, validationDriver.getXadesSignature());
  }

  /*
   * (non-Javadoc)
   * 
   * @see iaik.validation.ades.AdESProperty#internLoad()
   */
  protected boolean internLoad() {
    try {
      // Any absent intermediate element raises NullPointerException, which counts as the property
      // being absent.
      this.attrAuthoritiesCertValues = this.xadesSignature_
          .getQualifyingProperties().getUnsignedProperties()
          .getUnsignedSignatureProperties().getAttrAuthoritiesCertValues();
    } catch (NullPointerException ignore) {// ignore
    }
    return this.attrAuthoritiesCertValues != null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see iaik.validation.ades.AdESProperty#internValidate()
   */
  protected void internValidate() throws CPXLevelValidationException {
    // Only reached after a successful load, so attrAuthoritiesCertValues is not null here.
    for (Iterator iter = this.attrAuthoritiesCertValues.getCertificates()
        .iterator(); iter.hasNext();) {
      Object object = iter.next();
      // Entries that are not X.509 certificates are ignored.
      if (object instanceof EncapsulatedX509Certificate) {
        certificates
            .add(((EncapsulatedX509Certificate) object).getX509Certificate());
      }
    }
  }

  /**
   * Returns the list of certificates for the attribute authorities that issued
   * the AttributeCertificates used in this signature
   * 
   * @return the certificates of the attribute authorities
   */
  public List getAttrAuthoritiesCertificates() throws CPXLevelValidationException {
    // A read-only view that stays empty until internValidate has run.
    return Collections.unmodifiableList(this.certificates);
  }
}
