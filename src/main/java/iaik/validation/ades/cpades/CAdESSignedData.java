package iaik.validation.ades.cpades;

import iaik.asn1.CodingException;
import iaik.asn1.ObjectID;
import iaik.cms.CMSException;
import iaik.cms.CMSParsingException;
import iaik.cms.CMSSignatureException;
import iaik.cms.OCSPRevocationInfo;
import iaik.cms.RevocationInfoChoices;
import iaik.cms.SignedDataStream;
import iaik.cms.SignerInfo;
import iaik.validation.utils.ValidationDriver;
import iaik.x509.X509CRL;
import iaik.x509.X509Certificate;
import iaik.x509.attr.AttributeCertificate;
import iaik.x509.ocsp.OCSPResponse;

/** 
 * CAdES signed data certificates and CRLs.
 * <p>
 * This class fetches certificates, CRLs and OCSPBasicResponses of a signed object
 * according to RFC 5126 &quot;CMS Advanced Electronic Signatures (CAdES)&quot; ASN.1 syntax.
 * </p>
 * <p>
 * The following checks are performed:
 * <ol><li>A signer&acute;s certificate is present within signed data.</li>
 * <li>SignedData is version 1 (if no version 1 attribute certs, encapsulated content is id-data and
 *  no SignerInfo is version 3) or version 3 (otherwise).</li>
 * </ol>
 * </p>
 */
public class CAdESSignedData extends CAdESProperty {

  /**
   * Name of this service.
   */
  public static String NAME = "signed-data.certificates";
  

  static {
    ValidationDriver.registerProperty(NAME, CAdESSignedData.class);
  }
  /**
   * The SignedDataStream, containing all certificates, CRLs, etc.
   */
  private SignedDataStream signedData;
  /**
   * Signer's certificate.
   */
  private X509Certificate signersCertificate;
  /**
   * All certificates from the signed data.
   */
  private X509Certificate[] certificates;
  
  /**
   * All CRLs from the signed data.
   */
  private X509CRL[] crls;
  /**
   * contained OCSPResponses
   */
  private OCSPResponse[] ocspResponses;
  /**
   * flag if data could be verified
   */
  private boolean cryptographicallyValid;

  /**
   * Only the signed data is taken here; certificates, CRLs, OCSP responses and the signer's
   * certificate are filled in internValidate.
   */
  public CAdESSignedData(CAdESValidationDriver pValidationDriver) {
    super(NAME, pValidationDriver.getSignerInfo());
    this.signedData = pValidationDriver.getSignedData();
  }

  /**
   * @return contained certificates
   */
  public X509Certificate[] getX509Certificates() {
    // Null before internValidate, and also when the signature verification failed, because that
    // path returns early.
    return certificates;
  }

  /**
   * @return contained crls
   */
  public X509CRL[] getX509CRLs() {
    // Null before internValidate or after a failed signature verification; an empty array when no
    // revocation info is present.
    return crls;
  }

  /**
   * @return contained OCSP Responses
   */
  public OCSPResponse[] getOCSPResponses() {
    return ocspResponses;
  }
  
  /**
   * Returns the signer's certificate of the SignedData.
   * @return the signer's certificate. May be <code>null</code>.
   */
  public X509Certificate getSignersCertificate() {
    return signersCertificate;
  }
 
  /**
   * @return if signature could be verified
   */
  public boolean isCryptographicallyValid() {
    return cryptographicallyValid;
  }
  
  @Override
  protected boolean internLoad() {
    // Returns true unconditionally, so this unit is always validated.
    return true;
  }

  /**
   * Validates the SignedData object.
   */
  @Override
  protected void internValidate() {
    // check if signer's certificate is present within signed data,
    // try to find the signer's certificate within the certificates of signed data.
    try {
      // A CMSException from the lookup leaves signersCertificate null, which is reported
      // INCOMPLETE below.
      signersCertificate = signedData.getCertificate(signerInfo_.getSignerIdentifier());
      
    } catch (CMSException e) {
      // signer's certificate not found; reported below
    }
    if (signersCertificate != null) {
      // check if signature was created by signer's certificate
      try {
        // The signature is checked with the public key of the certificate found; a
        // CMSSignatureException counts as a failed verification.
        cryptographicallyValid = signerInfo_.verifySignature(signersCertificate.getPublicKey());
      } catch (CMSSignatureException e) {
        cryptographicallyValid = false;
      }
      if (!cryptographicallyValid) {
        result_.addSubResult("Crypto verification failed!", "INVALID");
        // The early return skips fetching certificates, CRLs and OCSP responses as well as the
        // version check.
        return;
      } 
      result_.addSubResult("The signer's certificate is present in SignedData.certificates",
          "VALID");
    } else {
      result_.addSubResult("The signer's certificate is not present in SignedData.certificates",
          "INCOMPLETE");
    }
    // fetch certificates
    certificates = signedData.getX509Certificates();
    // fetch CRLs
    RevocationInfoChoices revInfoChoices = signedData.getRevocationInfoChoices();
    // Without revocation info choices, CRLs and OCSP responses become empty arrays, not null.
    if (revInfoChoices != null) {
      crls = revInfoChoices.getX509CRLs();
      // on problems with OCSP decoding set to 0
      try {
        // Any OCSP decoding error discards all OCSP responses, including those already converted;
        // the CRLs are kept.
        OCSPRevocationInfo[] ocspRevInfos = revInfoChoices.getOCSPRevocationInfos();
        this.ocspResponses = new OCSPResponse[ocspRevInfos.length];
        int i = 0;
        for (OCSPRevocationInfo ocspRevInfo : ocspRevInfos) {
          // Each basic response is wrapped in a full OCSPResponse for the getters.
          this.ocspResponses[i++] = new OCSPResponse(ocspRevInfo.getBasicResponse());
        }
      } catch (CodingException e) {
        this.ocspResponses = new OCSPResponse[0];
      } catch (CMSParsingException e) {
        this.ocspResponses = new OCSPResponse[0];
      }
    } else {
      crls = new X509CRL[0];
      this.ocspResponses = new OCSPResponse[0];
    }
    // check version number
    int shouldVersion = needsVersion3() ? 3 : 1;
    // Example: with a version 1 attribute certificate the expected version is 3; with id-data
    // content, no such certificate and only non-3 signer infos, it is 1. A mismatch is INCOMPLETE.
    if (signedData.getVersion() == shouldVersion) {
      result_.addSubResult("SignedData is version " + shouldVersion, "VALID");
    } else {
      result_.addSubResult("SignedData is version " + signedData.getVersion() + ", but should be "
          + shouldVersion, "INCOMPLETE");
    }
  }
  
  /**
   * Checks, if version 3 is needed. <br/>
   * Version 3 is needed, if encapContentInfo.eContentType is not id-data,
   * certificates contains a version 1 AttributeCertificate or at least one
   * signerInfo is version <code>3</code>.
   * @return true, if version 3 is calculated; otherwise false.
   */
  private boolean needsVersion3() {
    // check, if cadesSignedData contains an attribute certificate with version 1
    AttributeCertificate[] attrCerts = signedData.getAttributeCertificates();
    // A single attribute certificate whose getVersion() is 1 is enough to require version 3.
    for (AttributeCertificate attrCert : attrCerts) {
      if (attrCert.getVersion() == 1) { 
        return true;
      }
    }
    // Version is 3, if at least one signerInfo needs to be 3.
    SignerInfo[] signerInfos = signedData.getSignerInfos();
    for (SignerInfo signerInfo : signerInfos) {
      // A single signer info with CMS version 3 is enough to require version 3.
      if (signerInfo.getCMSVersion().getVersion() == 3) {
        return true;
      }
    }
    // if eContentType is not id-data, version must be set to 3
    return !signedData.getEncapsulatedContentType().equals(ObjectID.cms_data);
  }
}
