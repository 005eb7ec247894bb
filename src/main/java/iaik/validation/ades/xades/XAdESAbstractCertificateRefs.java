package iaik.validation.ades.xades;

import iaik.x509.X509Certificate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.URIReference;

/**
 * An abstract CertificateRefs property implementation. Is not used directly but
 * operates as parent for the certificate refs properties.
 * 
 */
public abstract class XAdESAbstractCertificateRefs extends XAdESProperty {

  /** The {@link XAdESValidationDriver} this property is part of */
  protected XAdESValidationDriver validationDriver_;

  /** The certificate IDs */
  protected List certIDs_;

  /**
   * Creates an AbstractCertificateRefs
   * 
   * @param name the name
   * @param validationDriver the {@link XAdESValidationDriver} this property is
   *          part of
   */
  protected XAdESAbstractCertificateRefs(String name,
      XAdESValidationDriver validationDriver) {
    super(name, validationDriver.getXadesSignature());
    this.validationDriver_ = validationDriver;
    this.certIDs_ = new ArrayList();
  }

  /**
   * Checks whether for each certificate a matching CertId is present
   * @param certificates the certificates that have to be referenced
   */
  protected void checkCertIDs(Collection certificates) {
    // Works on a copy, because matched CertIDs are removed below and certIDs_ must stay intact.
    List certIDs = new ArrayList(this.certIDs_);

    // Each CertID can match at most one certificate, so fewer CertIDs than certificates can never
    // cover them all. With 2 CertIDs and 3 certificates this reports INCOMPLETE without matching.
    if (certIDs.size() < certificates.size()) {
      this.result_.addSubResult(
          "NOT all necessary references are incorporated into the signature",
          "INCOMPLETE");
    } else {

      // Stays true only while every certificate seen so far found a CertID. An empty certificate
      // collection leaves it true and yields VALID.
      boolean finished = true;
      Iterator iterator1 = certificates.iterator();

      while (finished && iterator1.hasNext()) {
        X509Certificate certificate = (X509Certificate) iterator1.next();

        Iterator iterator2 = certIDs.iterator();

        while (iterator2.hasNext()) {
          finished = false;

          ICertID certID = (ICertID) iterator2.next();

          if (XAdESValidationHelper.validateCertID(this.validationDriver_
              .getValidateContext(), certID, certificate)) {
            // A matched CertID is used up, so one reference cannot stand for two certificates.
            iterator2.remove();
            finished = true;
            break;
          }
        }
      }

      if (finished) {
        this.result_
            .addSubResult(
                "All necessary references are incorporated into the signature",
                "VALID");
      } else {
        this.result_
            .addSubResult(
                "NOT all necessary references are incorporated into the signature",
                "INCOMPLETE");
      }
    }
  }

  /**
   * Returns the referenced certificates that could be dereferenced and match
   * their CertID
   * 
   * @return the fetched certificates
   */
  public Collection<X509Certificate> fetchCertificates() {
    Collection certificates = new HashSet();
    // Returns an empty list when the property cannot be loaded or holds no references.
    if (this.load() && !this.certIDs_.isEmpty()) {
      for (Iterator iter = this.certIDs_.iterator(); iter.hasNext();) {
        ICertID certID = (ICertID) iter.next();
        // References without a URI cannot be dereferenced and are skipped.
        if (certID.getURI() != null) {
          try {
            OctetStreamData ucOctetStreamData = XAdESValidationHelper
                .dereferenceURI((URIReference) certID, this.validationDriver_);

            // The dereferenced bytes must parse as an X.509 certificate; any failure while
            // dereferencing or parsing skips that reference silently.
            X509Certificate certificate = new X509Certificate(ucOctetStreamData
                .getOctetStream());
            // Dereferenced content is kept only when it matches its own CertID.
            if (XAdESValidationHelper.validateCertID(this.validationDriver_
                .getValidateContext(), certID, certificate)) {
              certificates.add(certificate);
            } else {
              this.result_.addSubResult(
                  "Digest of dereferenced certificate from "
                      + certID.getURI()
                      + " doens't match", "INCOMPLETE",
                  false);
            }
          } catch (Exception ignore) {// ignore
          }
        }
      }
      // Being a set, the result holds each certificate once, even when several references resolve
      // to it.
      return certificates;
    }
    return Collections.EMPTY_LIST;
  }

}
