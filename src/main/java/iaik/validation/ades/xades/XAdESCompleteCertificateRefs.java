/*
 * Lets callers use CompleteCertificateRefs without knowing which version a signature holds. The
 * two initialise hooks fetch the V1 and V2 units from the driver, and fetchCertificates prefers
 * V2. The V1 form is used only when V2 fails to load and the settings allow V1 properties;
 * otherwise an empty collection is returned.
 */
package iaik.validation.ades.xades;

import iaik.validation.ades.AdESProperty;
import iaik.validation.ades.Version2Wrapper;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.ValidationDriver;
import iaik.x509.X509Certificate;

import java.util.Collection;
import java.util.Collections;

/**
 * Wraps the V1 and V2 forms of the CompleteCertificateRefs property.
 */
public class XAdESCompleteCertificateRefs extends Version2Wrapper {

  public static String NAME = "CompleteCertificateRefs";

  static {
    ValidationDriver.registerProperty(NAME, XAdESCompleteCertificateRefs.class);
  }

  public XAdESCompleteCertificateRefs(XAdESValidationDriver validationDriver) {
    super(NAME, validationDriver);
  }

  protected void initialseV1Property() throws CPXLevelValidationException {
    version1Impl_ = (AdESProperty)validationDriver_
        .getValidationUnit(XAdESCompleteCertificateRefsV1.NAME);
  }

  protected void initialseV2Property() throws CPXLevelValidationException {
    version2Impl_ = (AdESProperty)validationDriver_
        .getValidationUnit(XAdESCompleteCertificateRefsV2.NAME);
  }

  public Collection<X509Certificate> fetchCertificates() {
    Collection<X509Certificate> refs;
    // Requires both initialise hooks to have run, because version2Impl_ and version1Impl_ are
    // dereferenced here.
    if (version2Impl_.load()) {
      refs = ((XAdESCompleteCertificateRefsV2)version2Impl_).fetchCertificates();
    } else if (validationSettings_.areV1PropertiesAllowed() && version1Impl_.load()) {
      refs = ((XAdESCompleteCertificateRefsV1)version1Impl_).fetchCertificates();
    } else {
      // Returns an empty list rather than null, so callers can iterate without checking.
      refs = Collections.emptyList();
    }
    return refs;
  }

}
