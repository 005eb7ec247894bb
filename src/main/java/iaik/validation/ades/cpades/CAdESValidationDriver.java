package iaik.validation.ades.cpades;

import iaik.cms.SignedDataStream;
import iaik.cms.SignerInfo;
import iaik.validation.ades.AdESValidationUnit;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.ValidationDriver;
import iaik.validation.utils.ValidationSettings;

import java.lang.reflect.Constructor;

/**
 * Validation driver for CAdES.
 * <p>
 * This class implements the validation driver for CAdES
 * according to RFC 5126 &quot;CMS Advanced Electronic Signatures (CAdES)&quot; ASN.1 syntax.
 * </p>
 */
class CAdESValidationDriver extends ValidationDriver {
  
  /**
   * The SignedDataStream, containing all certificates, CRLs, etc.
   */
  private SignedDataStream signedData;
  
  /**
   * The signer info.
   */
  private SignerInfo signerInfo;

  /**
   * Optional units, named only by the settings: reading their NAMEs registers them.
   */
  private static final String[] OPTIONAL_UNITS = { CAdESSignaturePolicyIdentifier.NAME };
  
  /**
   * Construct a new ValidationDriver for CAdES.
   * 
   * @param pValidationSettings
   *          the validation settings.
   * @param pSignedData
   *          the signed data object.
   * @param pSignerInfo
   *          the signer info.
   * @param pValidateArchiveTimestamp
   *          {@code true} if archive timestamp validation is needed.
   */
  public CAdESValidationDriver(final ValidationSettings pValidationSettings,
      final SignedDataStream pSignedData, final SignerInfo pSignerInfo, boolean pValidateArchiveTimestamp) {
    // The archive flag is handed to the base driver; the units read it through isArchiveSignature.
    super(pValidationSettings, pValidateArchiveTimestamp);
    this.signedData = pSignedData;
    this.signerInfo = pSignerInfo;
  }
  
  /**
   * @return the signed data object
   */
  public SignedDataStream getSignedData() {
    return signedData;
  }

  /**
   * @return the signer info
   */ 
  public SignerInfo getSignerInfo() {
    return signerInfo;
  }

  /**
   * Creates a new AdESValidationUnit.
   * 
   * @param pConstructor
   *          the constructor used to create the new instance.
   * 
   * @return the AdESValidationUnit created.
   * @throws Exception
   *           if the creation of the new instance fails.
   */
  @Override
  protected AdESValidationUnit createUnit(Constructor pConstructor) throws Exception {
    // Fails at once with a clear message instead of a reflective call on null.
    if (pConstructor == null) {
      throw new NullPointerException("constructor must not be null");
    }

    AdESValidationUnit result = null;

    Class[] parameterTypes = pConstructor.getParameterTypes();

    // Only one-argument constructors whose parameter type accepts this driver qualify, such as the
    // units' CAdESValidationDriver constructors; any other constructor raises
    // CPXLevelValidationException.
    if ((parameterTypes.length == 1)
        && parameterTypes[0].isAssignableFrom(this.getClass())) {
      Object[] parameters = new Object[] { this };

      // Exceptions thrown by the unit constructor come out of newInstance wrapped in
      // InvocationTargetException and propagate through throws Exception.
      result = (AdESValidationUnit) pConstructor.newInstance(parameters);
    } else {
      throw new CPXLevelValidationException("Constructor not valid.");
    }

    return result;
  }

}
