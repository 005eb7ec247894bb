/*
 * Defines the B-T baseline level, which nests B-B as its sub-form on the same driver and requires
 * the signature time-stamp property. Its levelSpecificValidation adds a revocation check of those
 * time-stamps, but only when the time-stamp unit's result is VALID.
 */
package iaik.validation.ades.xades;

import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.AdESValidationUtils;
import iaik.validation.utils.ValidationSettings;
import iaik.xml.crypto.xades.XAdESSignature;

import javax.xml.crypto.dsig.XMLValidateContext;

/**
 * This class acts as wrapper to validate XAdES baseline profile T.
 */
public class XAdESBaseLineT extends XAdESLevel {

  public XAdESBaseLineT(XAdESSignature xadesSignature, ValidationSettings options,
      XMLValidateContext ctx) {
    this(new XAdESValidationDriver(xadesSignature, options, ctx, false));
  }

  XAdESBaseLineT(XAdESValidationDriver validationDriver) {
    super("B-T", validationDriver);
    setSubForm(new XAdESBaseLineB(validationDriver));
  }

  protected void registerProperties()
      throws CPXLevelValidationException {
    registerMandatory(XAdESSignatureTimeStamps.NAME);
  }

  @Override
  protected void levelSpecificValidation() {
    try {
      XAdESSignatureTimeStamps timeStamps = (XAdESSignatureTimeStamps)validationDriver_
          .getValidationUnit(XAdESSignatureTimeStamps.NAME);
      // If fetching the unit throws CPXLevelValidationException, the revocation check is skipped
      // without adding any result.
      if (timeStamps.getResult().getResultCode().equals("VALID")) {
        AdESValidationUtils.timeStampRevocationCheck(result_, pkiResults_,
            timeStamps.getTimeStamps());
      }
    } catch (CPXLevelValidationException e) {
      // nothing to do
    }
  }

  
}
