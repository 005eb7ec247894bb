/*
 * Defines the B-LT baseline level. It nests the B-T level, and through it B-B, as its sub-form
 * over the same shared driver. The properties it registers depend on what earlier units found.
 * Validation data for the signer certificate is always required. Validation data for time-stamps
 * or attribute certificates is required only when the signature time-stamp unit or the signer-role
 * unit gives a non-empty list.
 */
package iaik.validation.ades.xades;

import iaik.validation.ades.ValidationDataAttributeCertificatesInLTV;
import iaik.validation.ades.ValidationDataSignerCertInLTV;
import iaik.validation.ades.ValidationDataTimeStampsInLTV;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.ValidationSettings;
import iaik.xml.crypto.xades.XAdESSignature;

import java.util.List;

import javax.xml.crypto.dsig.XMLValidateContext;

public class XAdESBaseLineLT extends XAdESLevel {

  public XAdESBaseLineLT(XAdESSignature xadesSignature, ValidationSettings options,
      XMLValidateContext ctx) {
    // The nested T and B levels share this driver, so every level reads the same validation units.
    this(new XAdESValidationDriver(xadesSignature, options, ctx, true));
  }

  XAdESBaseLineLT(XAdESValidationDriver validationDriver) {
    super("B-LT", validationDriver);
    setSubForm(new XAdESBaseLineT(validationDriver));
  }

  @Override
  protected void registerProperties() throws CPXLevelValidationException {
    registerMandatory(ValidationDataSignerCertInLTV.NAME);
    List timeStamps = ((XAdESSignatureTimeStamps)validationDriver_
        .getValidationUnit(XAdESSignatureTimeStamps.NAME)).getTimeStamps();
    // With no signature time-stamps, nothing about time-stamps is registered for the LTV check.
    if (!timeStamps.isEmpty()) {
      ValidationDataTimeStampsInLTV timestampsInLTV = (ValidationDataTimeStampsInLTV)validationDriver_
          .getValidationUnit(ValidationDataTimeStampsInLTV.NAME);
      timestampsInLTV.registerValidTimeStamps(timeStamps);
      registerMandatory(timestampsInLTV);
    }
    List ids = ((XAdESSignerRole)validationDriver_.getValidationUnit(XAdESSignerRole.NAME))
        .getValidAttributeCertificates();
    if (!ids.isEmpty()) {
      ValidationDataAttributeCertificatesInLTV attrCertInLTV = (ValidationDataAttributeCertificatesInLTV)validationDriver_
          .getValidationUnit(ValidationDataAttributeCertificatesInLTV.NAME);
      attrCertInLTV.registerValidAttributeCertificates(ids);
      registerMandatory(attrCertInLTV);
    }
  }
}
