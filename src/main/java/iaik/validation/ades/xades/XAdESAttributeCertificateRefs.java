package iaik.validation.ades.xades;

import iaik.validation.ades.AdESProperty;
import iaik.validation.ades.Version2Wrapper;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.ValidationDriver;
import iaik.x509.X509Certificate;

import java.util.Collection;
import java.util.Collections;

/**
 * XAdESAttributeCertificateRefs Qualifying Property
 * 
 */
public class XAdESAttributeCertificateRefs extends Version2Wrapper {

  /** The name of this property */
  public static String NAME = "AttributeCertificateRefs";

  static {
    ValidationDriver.registerProperty(NAME,
        XAdESAttributeCertificateRefs.class);
  }

  /**
   * Creates an XAdESAttributeCertificateRefs
   * 
   * @param validationDriver the {@link XAdESValidationDriver} this property is
   *          part of
   */
  public XAdESAttributeCertificateRefs(XAdESValidationDriver validationDriver) {
    super(NAME, validationDriver);
  }

  /*
   * (non-Javadoc)
   * 
   * @see iaik.validation.ades.Version2Wrapper#initialseV1Property()
   */
  protected void initialseV1Property() throws CPXLevelValidationException {
    // Looks up the V1 unit registered under its own name from the driver.
    this.version1Impl_ = (AdESProperty) this.validationDriver_
        .getValidationUnit(XAdESAttributeCertificateRefsV1.NAME);
  }

  /*
   * (non-Javadoc)
   * 
   * @see iaik.validation.ades.Version2Wrapper#initialseV2Property()
   */
  protected void initialseV2Property() throws CPXLevelValidationException {
    // Looks up the V2 unit registered under its own name from the driver.
    this.version2Impl_ = (AdESProperty) this.validationDriver_
        .getValidationUnit(XAdESAttributeCertificateRefsV2.NAME);
  }

  /**
   * Returns the referenced certificates of the V2 property, or of the V1
   * property if allowed
   * 
   * @return the fetched certificates
   */
  public Collection<X509Certificate> fetchCertificates() {
    Collection certificates;
    // Returns nothing until this wrapper has been validated.
    if (this.validated_) {
      // V2 takes precedence. V1 is consulted only when V2 is absent and the settings allow V1
      // properties.
      if (this.version2Impl_.load()) {
        certificates = ((XAdESAbstractCertificateRefs) this.version2Impl_)
            .fetchCertificates();

      } else if (this.validationSettings_.areV1PropertiesAllowed()
          && this.version1Impl_.load()) {

        certificates = ((XAdESAbstractCertificateRefs) this.version1Impl_)
            .fetchCertificates();
      } else {
        certificates = Collections.EMPTY_LIST;
      }
    } else {
      certificates = Collections.EMPTY_LIST;
    }
    return certificates;
  }

}
