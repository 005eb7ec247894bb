/*
 * Exposes SigningCertificate as a Version2Wrapper whose V1 and V2 implementations are the extended
 * signing-certificate units that the driver looks up by name. Because the driver keeps one unit
 * per name, this wrapper shares those instances with any other unit that requests the same names.
 */
package iaik.validation.ades.xades;

import iaik.validation.ades.AdESProperty;
import iaik.validation.ades.Version2Wrapper;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.ValidationDriver;

/**
 * Wraps the V1 and V2 forms of the SigningCertificate property.
 */
public class XAdESSigningCertificate extends Version2Wrapper {

  public static String NAME = "SigningCertificate";

  static {
    ValidationDriver.registerProperty(NAME, XAdESSigningCertificate.class);
  }

  public XAdESSigningCertificate(XAdESValidationDriver validationDriver) {
    super(NAME, validationDriver);
  }

  protected void initialseV1Property() throws CPXLevelValidationException {
    // getValidationUnit throws CPXLevelValidationException if no class is registered under the V1
    // name or the unit can't be built.
    version1Impl_ = (AdESProperty)validationDriver_
        .getValidationUnit(XAdESExtendedSigningCertificateV1.NAME);
  }

  protected void initialseV2Property() throws CPXLevelValidationException {
    version2Impl_ = (AdESProperty)validationDriver_
        .getValidationUnit(XAdESExtendedSigningCertificateV2.NAME);
  }

}
