/*
 * Defines the B-B baseline level for a XAdES signature. The constructor builds or reuses a
 * validation driver, and registerProperties lists the properties the level requires, forbids or
 * simply accepts. The counter-signature setting decides whether DataObjectFormat must be present
 * or must be absent.
 */
package iaik.validation.ades.xades;

import iaik.validation.ades.ValidationOfSignersCertificate;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.ValidationSettings;
import iaik.xml.crypto.xades.XAdESSignature;

import javax.xml.crypto.dsig.XMLValidateContext;

/**
 * This class acts as wrapper to validate XAdES baseline profile B.
 */
public class XAdESBaseLineB extends XAdESLevel {

  public XAdESBaseLineB(XAdESSignature xadesSignature,
      ValidationSettings options, XMLValidateContext ctx) {
    // Passes false as the last driver argument, as the T level does; the LT and LTA levels pass
    // true.
    this(new XAdESValidationDriver(xadesSignature, options, ctx, false));
  }

  XAdESBaseLineB(XAdESValidationDriver validationDriver) {
    super("B-B", validationDriver);
  }

  protected void registerProperties()
      throws CPXLevelValidationException {
    XAdESValidationDriver validationDriver = (XAdESValidationDriver) validationDriver_;
    registerMandatory(XAdESReference.NAME);
    registerMandatory(ValidationOfSignersCertificate.NAME);
    registerMandatory(XAdESKeyInfoX509Data.NAME);
    registerMandatory(XAdESSignedInfo.NAME);
    registerMandatory(XAdESSigningCertificate.NAME);
    registerMandatory(XAdESSigningTime.NAME);
    // Ordinary signatures must carry DataObjectFormat, while counter-signatures must lack it.
    if (!validationDriver.getValidationSettings().isCounterSignature()) {
      registerMandatory(XAdESDataObjectFormat.NAME);
    } else {
      registerNotPresent(XAdESDataObjectFormat.NAME);
    }
    registerOptional(XAdESSignerRole.NAME);
  }

}
