/*
 * Abstract base for the XAdES baseline levels. It checks the signature cryptographically and
 * gathers the certificates, CRLs and OCSP responses used for later certificate validation.
 * Material is collected in a fixed order: first the KeyInfo/X509Data element, which also yields
 * the signer's certificate, then the embedded value properties, then the reference properties.
 * Everything goes into the driver's shared AdESValidationMaterial. The static getLevel factory
 * maps a baseline level string to its concrete subclass.
 */
package iaik.validation.ades.xades;

import iaik.validation.ades.AdESLevel;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.AdESValidationMaterial;
import iaik.validation.utils.ValidationSettings;
import iaik.x509.X509Certificate;
import iaik.xml.crypto.xades.XAdESSignature;

import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLValidateContext;

/**
 * The XAdESLevel class encapsulates everything necessary to check whether the validated XAdESSignature fulfils the
 * requirements of a certain format.
 *
 *
 * @see CAdESLevel
 * @see XAdESBaseLineB
 * @see XAdESBaseLineT
 * @see XAdESBaseLineLT
 * @see XAdESBaseLineLTA
 * @see iaik.validation.ades.ETSIResultType
 */
public abstract class XAdESLevel extends AdESLevel {

  /**
   * The driver is passed on to AdESLevel, and cryptoValidation later casts validationDriver_ back
   * to XAdESValidationDriver, so subclasses must supply the XAdES driver here.
   */
  protected XAdESLevel(String resourceName, XAdESValidationDriver driver){
    super(resourceName, driver);
  }

  @Override
  public boolean cryptoValidation() {
    boolean result;
    XAdESValidationDriver xadesDriver = (XAdESValidationDriver)validationDriver_;
    try {
      // Validates with the driver's validate context. An XMLSignatureException is reported as
      // false, so a caller cannot tell a processing error from a signature that does not verify.
      result = xadesDriver.getXadesSignature().validate(xadesDriver.getValidateContext());
    } catch (XMLSignatureException e) {
      result = false;
    }
    return result;
  }

  /**
   * Registers the signer's certificate, the certificates incorporated in the KeyInfo/X509DataElement and the
   * corresponding CRLs to the ValidationMaterial object and registers also the default revocation info which can be
   * found inside the signature properties (mainly CompleteRevocationRefs and CertificateValues).
   *
   * @return the Certificate of the signer
   */
  @Override
  protected X509Certificate registerValidationMaterial() {
    X509Certificate cert = null;
    try {
      XAdESKeyInfoX509Data x509DataElement = (XAdESKeyInfoX509Data)
        validationDriver_.getValidationUnit(XAdESKeyInfoX509Data.NAME);
      // XAdESKeyInfoX509Data fills its certificate and CRL lists and picks the signer's
      // certificate in its internValidate, so validation has to come before the getters below or
      // they return empty lists and null.
      x509DataElement.validate();
      // This is the embedded certificate whose encoded public key equals the encoded signing key.
      // It is null when none matches, and that null is what this method returns.
      cert = x509DataElement.getSignersCertificate();
      AdESValidationMaterial validationMaterial = validationDriver_.getValidationMaterial();
      validationMaterial.registerCertificates(x509DataElement.getX509Certificates());
      validationMaterial.registerCRLs(x509DataElement.getCRLs());
      // Embedded values are registered as regular material, then referenced data as optional
      // material. An exception in either step leaves the rest unregistered, but the signer's
      // certificate found above is still returned.
      fetchMaterialFromValues();
      fetchMaterialFromRefs();
    } catch (CPXLevelValidationException e) {
      // the certificate determined so far is returned
    }
    return cert;
  }


  /**
   * Registers the material embedded in the unsigned properties. Each property is used only when
   * load() reports it present, and is validated before its lists are read; in
   * XAdESRevocationValues, for example, the CRL and OCSP lists are filled during validation.
   * Absent properties are skipped without any result entry.
   */
  protected void fetchMaterialFromValues() throws CPXLevelValidationException{
    AdESValidationMaterial validationMaterial = validationDriver_.getValidationMaterial();

    XAdESCertificateValues certificateValues = (XAdESCertificateValues)
      validationDriver_.getValidationUnit(XAdESCertificateValues.NAME);
    XAdESRevocationValues revocationValues = (XAdESRevocationValues)
      validationDriver_.getValidationUnit(XAdESRevocationValues.NAME);
    XAdESAttrAuthoritiesCertValues attrAuthCertValues = (XAdESAttrAuthoritiesCertValues)
      validationDriver_.getValidationUnit(XAdESAttrAuthoritiesCertValues.NAME);
    XAdESAttributeRevocationValues attrRevocationValues = (XAdESAttributeRevocationValues)
      validationDriver_.getValidationUnit(XAdESAttributeRevocationValues.NAME);

    if(certificateValues.load()){
      certificateValues.validate();
      validationMaterial.registerCertificates(certificateValues.getCertificates());
    }

    if(revocationValues.load()){
      revocationValues.validate();
      validationMaterial.registerCRLs(revocationValues.getCRLs());
      validationMaterial.registerOCSPResponses(revocationValues.getOCSPs());
    }

    if(attrAuthCertValues.load()){
      attrAuthCertValues.validate();
      validationMaterial.registerAttrAuthoritesCertificates(attrAuthCertValues.getAttrAuthoritiesCertificates());
    }

    if(attrRevocationValues.load()){
      attrRevocationValues.validate();
      validationMaterial.registerAttributeCRLs(attrRevocationValues.getAttributeCRLs());
      validationMaterial.registerAttributeOCSPResponses(attrRevocationValues.getAttributeOCSPs());
    }
  }

  /**
   * Unlike the value properties, these reference properties are not validated here. Whatever their
   * fetch methods return is registered as optional material.
   */
  protected void fetchMaterialFromRefs() throws CPXLevelValidationException {
    AdESValidationMaterial validationMaterial = validationDriver_.getValidationMaterial();
    XAdESCompleteCertificateRefs certificateRefs = (XAdESCompleteCertificateRefs)
      validationDriver_.getValidationUnit(XAdESCompleteCertificateRefs.NAME);
    XAdESCompleteRevocationRefs revocationRefs = (XAdESCompleteRevocationRefs)
      validationDriver_.getValidationUnit(XAdESCompleteRevocationRefs.NAME);
    XAdESAttributeCertificateRefs attrCertificateRefs = (XAdESAttributeCertificateRefs)
      validationDriver_.getValidationUnit(XAdESAttributeCertificateRefs.NAME);
    XAdESAttributeRevocationRefs attrRevocationRefs = (XAdESAttributeRevocationRefs)
      validationDriver_.getValidationUnit(XAdESAttributeRevocationRefs.NAME);
    if(certificateRefs.load()){
      validationMaterial.registerOptionalCertificates(certificateRefs.fetchCertificates());
    }
    if(revocationRefs.load()){
      validationMaterial.registerOptionalCRLs(revocationRefs.fetchCRLs());
      validationMaterial.registerOptionalOCSPResponses(revocationRefs.fetchOCSPs());
    }
    // Attribute certificate and revocation refs share the general optional lists, whereas the
    // values path uses separate attribute registration methods.
    if(attrCertificateRefs.load()){
      validationMaterial.registerOptionalCertificates(attrCertificateRefs.fetchCertificates());
    }
    if(attrRevocationRefs.load()){
      validationMaterial.registerOptionalCRLs(attrRevocationRefs.fetchCRLs());
      validationMaterial.registerOptionalOCSPResponses(attrRevocationRefs.fetchOCSPs());
    }
  }


  public static XAdESLevel getLevel(XAdESSignature signature,
                                    XMLValidateContext vctx,
                                    ValidationSettings valSet,
                                    String level){
    // Matching is exact and case-sensitive: "B-LT" yields XAdESBaseLineLT, while "b-lt" or "LT"
    // throws IllegalArgumentException, and a null level throws NullPointerException from equals.
    if(level.equals("B-B"))
      return new XAdESBaseLineB(signature, valSet, vctx);
    else if(level.equals("B-T"))
      return new XAdESBaseLineT(signature, valSet, vctx);
    else if(level.equals("B-LT"))
      return new XAdESBaseLineLT(signature, valSet, vctx);
    else if(level.equals("B-LTA"))
      return new XAdESBaseLineLTA(signature, valSet, vctx);
    else
      throw new IllegalArgumentException("Not known level " + level);
  }
}
