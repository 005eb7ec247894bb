package iaik.validation.ades.xades;

import iaik.asn1.CodingException;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.ValidationDriver;
import iaik.x509.ocsp.OCSPResponse;
import iaik.x509.ocsp.UnknownResponseException;
import iaik.xml.crypto.xades.AttributeRevocationValues;
import iaik.xml.crypto.xades.EncapsulatedCRLValue;
import iaik.xml.crypto.xades.EncapsulatedOCSPValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * XAdESAttributeRevocationValues Qualifying Property
 * 
 */
public class XAdESAttributeRevocationValues extends XAdESProperty {

  /** The name of this property */
  public static String NAME = "AttributeRevocationValues";

  static {
    ValidationDriver.registerProperty(NAME,
        XAdESAttributeRevocationValues.class);
  }

  /** The AttributeRevocationValues */
  private AttributeRevocationValues attributeRevocationValues;

  /** The embedded CRLs */
  private List crls = new ArrayList();

  /** The embedded OCSPResponses */
  private List ocspResponses = new ArrayList();

  /**
   * Creates an XAdESAttributeRevocationValues
   * 
   * @param validationDriver the {@link XAdESValidationDriver} this property is
   *          part of
   */
  public XAdESAttributeRevocationValues(XAdESValidationDriver validationDriver) {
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
      this.attributeRevocationValues = this.xadesSignature_
          .getQualifyingProperties().getUnsignedProperties()
          .getUnsignedSignatureProperties().getAttributeRevocationValues();
    } catch (NullPointerException ignore) {// ignore
    }
    // An element that is present counts as loaded even if it holds no values.
    return this.attributeRevocationValues != null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see iaik.validation.ades.AdESProperty#internValidate()
   */
  protected void internValidate() throws CPXLevelValidationException {
    // Only reached after a successful load, so attributeRevocationValues is not null here.
    for (Iterator iter = this.attributeRevocationValues.getCRLValues()
        .iterator(); iter.hasNext();) {
      EncapsulatedCRLValue crl = (EncapsulatedCRLValue) iter.next();
      this.crls.add(crl.getCRL());
    }

    for (Iterator iter = this.attributeRevocationValues.getOCSPValues()
        .iterator(); iter.hasNext();) {
      try {
        // Each response is parsed separately, so one unparsable response is dropped without
        // stopping the others or changing the result.
        this.ocspResponses.add(new OCSPResponse(((EncapsulatedOCSPValue) iter
            .next()).getOCSPResponse()));
      } catch (UnknownResponseException ignore) {// skip unparsable response
      } catch (CodingException ignore) {// skip unparsable response
      }
    }
  }

  /**
   * Returns the list of CRLs embedded in the AttributeRevocationValues
   * @return the embedded CRLs
   */
  public List getAttributeCRLs() {
    // A read-only view that stays empty until internValidate has run.
    return Collections.unmodifiableList(this.crls);
  }

  /**
   * Returns the list of OCSPResponses embedded in the AttributeRevocationValues
   * @return the embedded OCSPResponses
   */
  public List getAttributeOCSPs() {
    // A read-only view that stays empty until internValidate has run; it holds only responses that
    // parsed.
    return Collections.unmodifiableList(this.ocspResponses);
  }

}
