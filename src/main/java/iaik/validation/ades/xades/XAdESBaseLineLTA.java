/*
 * Defines the B-LTA baseline level on top of B-LT. B-LT is installed as its sub-form over the same
 * driver, so B-T and B-B follow in turn.
 */
package iaik.validation.ades.xades;

import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.ValidationSettings;
import iaik.xml.crypto.xades.XAdESSignature;

import javax.xml.crypto.dsig.XMLValidateContext;

/**
 * This class keeps together the necessary properties to verify XAdES-BaselineLTA.
 */
public class XAdESBaseLineLTA extends XAdESLevel {

  public XAdESBaseLineLTA(XAdESSignature xadesSignature, ValidationSettings options,
      XMLValidateContext ctx) {
    this(new XAdESValidationDriver(xadesSignature, options, ctx, true));
  }

  XAdESBaseLineLTA(XAdESValidationDriver validationDriver) {
    super("B-LTA", validationDriver);
    setSubForm(new XAdESBaseLineLT(validationDriver));
  }

  @Override
  protected void registerProperties() throws CPXLevelValidationException {
    // The archive time-stamp is the only property this level adds itself.
    registerMandatory(XAdESArchiveTimeStamp.NAME);
  }
}
