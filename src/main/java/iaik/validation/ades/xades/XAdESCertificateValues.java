/*
 * Extracts the X.509 certificates that a XAdES signature carries in its unsigned CertificateValues
 * property. internLoad finds the property and reports whether it exists. internValidate depends on
 * that load: it walks the entries and keeps only the encapsulated X.509 ones, in the list that
 * getCertificates returns.
 */
package iaik.validation.ades.xades;

import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.ValidationDriver;
import iaik.xml.crypto.xades.CertificateValues;
import iaik.xml.crypto.xades.EncapsulatedX509Certificate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Collects the X.509 certificates contained in the CertificateValues property.
 */
public class XAdESCertificateValues extends XAdESProperty {

  public static String NAME = "CertificateValues";

  static {
    // When the class loads, the static block registers it with the driver under NAME.
    ValidationDriver.registerProperty(NAME, XAdESCertificateValues.class);
  }

  private CertificateValues certificateValues;

  private List certificates = new ArrayList();

  public XAdESCertificateValues(XAdESValidationDriver validationDriver) {
    super(NAME, validationDriver.getXadesSignature());
  }

  @Override
  protected boolean internLoad() {
    try {
      certificateValues = xadesSignature_.getQualifyingProperties().getUnsignedProperties()
          .getUnsignedSignatureProperties().getCertificateValues();
    } catch (NullPointerException e) {
      // nothing to do
    }
    // A missing element anywhere on the property path throws NullPointerException, which leaves
    // the field null and makes the load fail.
    return certificateValues != null;
  }

  @Override
  protected void internValidate() throws CPXLevelValidationException {
    Iterator itCertificates = certificateValues.getCertificates().iterator();
    Object wrapper;
    while (itCertificates.hasNext()) {
      wrapper = itCertificates.next();
      // Entries of other types are skipped without any sub-result.
      if (wrapper instanceof EncapsulatedX509Certificate) {
        certificates.add(((EncapsulatedX509Certificate)wrapper).getX509Certificate());
      }
    }
  }

  public List getCertificates() {
    return certificates;
  }
}
