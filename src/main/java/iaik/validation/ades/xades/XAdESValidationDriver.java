package iaik.validation.ades.xades;

import iaik.validation.ades.AdESValidationUnit;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.ValidationDriver;
import iaik.validation.utils.ValidationSettings;
import iaik.xml.crypto.xades.XAdESSignature;

import java.lang.reflect.Constructor;

import javax.xml.crypto.URIDereferencer;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.XMLValidateContext;

/**
 * Validation driver for XAdES.
 */
class XAdESValidationDriver extends ValidationDriver {

  /** The validated XAdES signature */
  private XAdESSignature xadesSignature;

  /** The context the signature and its properties are validated with */
  private XMLValidateContext validateContext;

  /** Optional units, named only by the settings: reading their NAMEs registers them. */
  private static final String[] OPTIONAL_UNITS = { XAdESRefsOnlyTimeStamp.NAME, XAdESSigAndRefsTimeStamp.NAME };

  /**
   * Changes the caller's context: reference caching stays on for anything validated with it
   * afterwards.
   */
  public XAdESValidationDriver(XAdESSignature xadesSignature, ValidationSettings settings,
      XMLValidateContext validateContext, boolean isArchive) {
    super(settings, isArchive);
    this.xadesSignature = xadesSignature;
    this.validateContext = validateContext;
    // keep the dereferenced ds:Reference octets for the ArchiveTimeStamp input
    validateContext.setProperty("javax.xml.crypto.dsig.cacheReference", Boolean.TRUE);
  }

  public XAdESSignature getXadesSignature() {
    return xadesSignature;
  }

  public XMLValidateContext getValidateContext() {
    return validateContext;
  }

  /**
   * @return the dereferencer of the validate context, else the default one of the DOM XMLSignatureFactory
   */
  public URIDereferencer getURIDereferencer() {
    URIDereferencer dereferencer = validateContext.getURIDereferencer();
    // Used when the caller's context has no dereferencer of its own.
    return dereferencer != null ? dereferencer
        : XMLSignatureFactory.getInstance("DOM").getURIDereferencer();
  }

  @Override
  protected AdESValidationUnit createUnit(Constructor pConstructor) throws Exception {
    // getValidationUnit passes null when the unit class has no public one-parameter constructor.
    if (pConstructor == null) {
      throw new NullPointerException("constructor must not be null");
    }

    AdESValidationUnit result = null;

    Class[] parameterTypes = pConstructor.getParameterTypes();

    // The parameter type must be one this driver can be assigned to, e.g. XAdESValidationDriver,
    // ValidationDriver or Object.
    if ((parameterTypes.length == 1)
        && parameterTypes[0].isAssignableFrom(this.getClass())) {
      Object[] parameters = new Object[] { this };

      // An exception thrown by the unit's constructor arrives wrapped in
      // InvocationTargetException.
      result = (AdESValidationUnit) pConstructor.newInstance(parameters);
    } else {
      throw new CPXLevelValidationException("Constructor not valid.");
    }

    return result;
  }

}
