/*
 * Gathers the certificates, CRLs and OCSP responses that belong to one time-stamp from the
 * TimeStampValidationData elements among the unsigned signature properties. internLoad walks those
 * properties in document order and picks the matching elements. internValidate then unpacks them
 * into three lists. The getters return those lists as they are, so they are empty until
 * internValidate has run.
 */
package iaik.validation.ades.xades;

import iaik.asn1.CodingException;
import iaik.x509.X509CRL;
import iaik.x509.X509Certificate;
import iaik.x509.ocsp.OCSPResponse;
import iaik.x509.ocsp.UnknownResponseException;
import iaik.xml.crypto.xades.CertificateValues;
import iaik.xml.crypto.xades.EncapsulatedCRLValue;
import iaik.xml.crypto.xades.EncapsulatedOCSPValue;
import iaik.xml.crypto.xades.EncapsulatedX509Certificate;
import iaik.xml.crypto.xades.RevocationValues;
import iaik.xml.crypto.xades.TimeStampValidationData;
import iaik.xml.crypto.xades.XAdESTimeStamp;
import iaik.xml.crypto.xades.XAdESSignature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Collects the certificates, CRLs and OCSP responses of the TimeStampValidationData elements that belong to a
 * time-stamp: those whose URI references the time-stamp's Id, and those without URI that follow the time-stamp.
 */
public class XAdESTimeStampValidationData extends XAdESProperty {

  private XAdESTimeStamp timeStamp;

  /**
   * Matching TimeStampValidationData elements, in document order.
   */
  private List validationData = new ArrayList();

  private List<X509Certificate> certificates = new ArrayList<X509Certificate>();

  private List<X509CRL> crls = new ArrayList<X509CRL>();

  private List<OCSPResponse> ocsps = new ArrayList<OCSPResponse>();

  public XAdESTimeStampValidationData(XAdESSignature xadesSignature, XAdESTimeStamp timeStamp) {
    super("TimeStampValidationData", xadesSignature);
    this.timeStamp = timeStamp;
  }

  protected boolean internLoad() {
    List properties;
    try {
      properties = xadesSignature_.getQualifyingProperties().getUnsignedProperties()
          .getUnsignedSignatureProperties().getProperties();
    } catch (NullPointerException e) {
      return false;
    }
    // A time-stamp without Id gives "#null" here, so in effect only URI-less elements after it can
    // match.
    String uri = "#" + timeStamp.getId();
    boolean afterTimeStamp = false;
    for (Iterator it = properties.iterator(); it.hasNext();) {
      Object property = it.next();
      // The flag turns true at the time-stamp itself and stays true. Every later URI-less element
      // is taken, including those that follow another time-stamp.
      afterTimeStamp |= timeStamp.equals(property);
      if (property instanceof TimeStampValidationData) {
        TimeStampValidationData data = (TimeStampValidationData)property;
        // For example, with properties [TS1, VD (no URI), TS2, VD (URI "#ts2")], loading for TS1
        // takes only the first VD. Loading for TS2 takes only the second, because the first VD
        // comes before TS2.
        if (data.getURI() != null ? data.getURI().equals(uri) : afterTimeStamp) {
          validationData.add(data);
        }
      }
    }
    // No matching element means the property counts as not present.
    return !validationData.isEmpty();
  }

  protected void internValidate() {
    for (Iterator it = validationData.iterator(); it.hasNext();) {
      TimeStampValidationData data = (TimeStampValidationData)it.next();
      CertificateValues certificateValues = data.getCertificateValues();
      if (certificateValues != null) {
        for (Object value : certificateValues.getCertificates()) {
          // Only encapsulated certificates are collected. Any other kind of certificate value is
          // skipped.
          if (value instanceof EncapsulatedX509Certificate) {
            certificates.add(((EncapsulatedX509Certificate)value).getX509Certificate());
          }
        }
      }
      RevocationValues revocationValues = data.getRevocationValues();
      if (revocationValues != null) {
        for (Object value : revocationValues.getCRLValues()) {
          crls.add(((EncapsulatedCRLValue)value).getCRL());
        }
        for (Object value : revocationValues.getOCSPValues()) {
          try {
            // OCSP values that fail to parse (unknown response type or bad encoding) are dropped
            // without a trace, so the list can be shorter than the input.
            ocsps.add(new OCSPResponse(((EncapsulatedOCSPValue)value).getOCSPResponse()));
          } catch (UnknownResponseException e) {
          } catch (CodingException e) {
          }
        }
      }
    }
  }

  public Collection<X509Certificate> getCertificate() {
    return certificates;
  }

  public Collection<X509CRL> getCRLs() {
    return crls;
  }

  public Collection<OCSPResponse> getOCSPs() {
    return ocsps;
  }
}
