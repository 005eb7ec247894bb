package iaik.validation.ades.cpades;

import iaik.asn1.CodingException;
import iaik.asn1.structures.Attribute;
import iaik.pdf.asn1objects.SignatureTimeStamp;
import iaik.pdf.cmscades.CmsCadesException;
import iaik.smime.attributes.SignatureTimeStampToken;
import iaik.tsp.TspVerificationException;
import iaik.validation.ades.AdESTimeStamp;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.results.LevelPKIResultWrapper;
import iaik.validation.utils.AdESValidationUtils;
import iaik.validation.utils.ValidationDriver;
import iaik.x509.X509Certificate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * CAdES signature-time-stamp service.
 * <p>
 * This class validates signed objects for attribute <b>signature-time-stamp</b>
 * according to RFC 5126 &quot;CMS Advanced Electronic Signatures (CAdES)&quot; ASN.1 syntax.
 * </p>
 * <p>
 * The following checks are performed:
 * <ol><li>Only one signature-time-stamp is present. <i>(currently not checked)</i></li>
 * <li>The message imprint equals the computed hash value of the signature value field of the signer info.</li>
 * <li>Parses the signed data of the time stamp, store it internally.</li>
 * </ol>
 * </p>
 */
public class CAdESSignatureTimeStamps extends CAdESProperty {

  /**
   * Name of this AdES service.
   */
  public static String NAME = "signature-time-stamp";

  static {
    ValidationDriver.registerProperty(NAME, CAdESSignatureTimeStamps.class);
  }

  /**
   * All signature time-stamps within the unsigned attributes.
   */
  private Attribute[] attributes;

  /**
   * The AdESObject.
   */
  private CAdESValidationDriver driver;
  
  /**
   * List of AdESTimeStamps.
   */
  private List<AdESTimeStamp> timeStamps;
  
  /**
   * Initialize the AdES Service with data from the validation-driver of the
   * AdES Object.
   * 
   * @param pValidationDriver
   *              the validation-driver of the AdES Object.
   */
  public CAdESSignatureTimeStamps(CAdESValidationDriver pValidationDriver) {
    super(NAME, pValidationDriver.getSignerInfo());
    this.driver = pValidationDriver;
    timeStamps = new ArrayList<AdESTimeStamp>();
  }

  @Override
  protected boolean internLoad() {
    // Signature time-stamps are unsigned attributes; several may be present, and each is checked
    // on its own.
    attributes = signerInfo_.getUnsignedAttributes(SignatureTimeStamp.oid);
    return (attributes != null) && (attributes.length > 0);
  }

  @Override
  protected void internValidate() throws CPXLevelValidationException {
    // global flag: at least one Timestamp needs to be valid -> resultCode
    boolean validTimeStampFound = false;
    // Numbering starts at 1 for messages, while the generation-time check receives the zero-based
    // index timeStampNum - 1.
    int timeStampNum = 0;
    for (Attribute attribute : attributes) {
      ++timeStampNum;
      try {
        SignatureTimeStampToken token = (SignatureTimeStampToken) attribute.getAttributeValue();
        // The imprint is checked against this signer info's signature value, so the token must
        // cover exactly that value.
        SignatureTimeStamp timestamp = new SignatureTimeStamp(token, signerInfo_.getSignatureValue());
        Date genTime = timestamp.getTimeStampToken().getTSTInfo().getGenTime();
        // verify the generation time of the time-stamp
        if (AdESValidationUtils.verifySignatureTimeStampGenTime(genTime,
            driver.getSignersCertificate(),
            driver.getPkiResults(),
            result_, timeStampNum - 1)) { // verify imprint, cryptographically and certificate
          // verify message imprint
          try {
            // A TspVerificationException marks a bad token signature and a CmsCadesException a
            // wrong imprint; either one skips the certificate check for this token.
            timestamp.verifyTimeStampToken(null);
          } catch (TspVerificationException e) {
            result_.addSubResult("TimeStamp " + timeStampNum + " is cryptographically invalid",
                "INVALID", false);
            continue;
          } catch (CmsCadesException e) {
            result_.addSubResult("TimeStamp " + timeStampNum + " got wrong imprint!",
                "INVALID", false);
            continue;
          }
          // store time stamp to extract included artifacts
          timeStamps.add(new TimeStampEntry(timestamp));
          // verify certificate, we need certificate path
          X509Certificate tspCert = (X509Certificate) timestamp.getTimeStampToken().getSigningCertificate();
          // The token is already stored in timeStamps at this point, so getTimeStamps also returns
          // tokens whose TSA certificate fails. The result stays null when the token carries no
          // signing certificate, and that is reported as a failed certificate validation.
          LevelPKIResultWrapper tsaCertResult = null;
          if (tspCert != null) {
             tsaCertResult = AdESValidationUtils.validateCertificate(tspCert,
                    driver.getValidationMaterial(),
                    driver.getPkiResults(),
                    driver.getValidationSettings(),
                    driver.isArchiveSignature());
            // The TSA certificate result is kept in the driver's shared PKI results, keyed by the
            // certificate.
            driver.getPkiResults().putTimeStampCertResult(tspCert, tsaCertResult);
          }
          // evaluate the result
          if ((tsaCertResult == null) || !tsaCertResult.isCertificateValid()){
            result_.addSubResult("The validation of the certificate of TimeStamp " + timeStampNum
                    + " failed", "INVALID", false);
          } else {
            result_.addSubResult("TimeStamp " + timeStampNum + " got correct imprint, is"
                + " cryptographically valid (" + genTime
                + ") and the validation of certificate succeeded",
                "VALID");
            // One fully verified token is enough for the overall result.
            validTimeStampFound = true;
          }
        }
      }  catch (CodingException e) {
        // A parse error marks only this token INCOMPLETE; the loop goes on with the next
        // attribute.
        result_.addSubResult("Error while parsing TimeStamp " + timeStampNum,
            "INCOMPLETE", false);
      } catch (CmsCadesException e) {
        result_.addSubResult("Error while parsing TimeStamp " + timeStampNum,
            "INCOMPLETE", false);
      }
    }
    // result: valid, if at least one timestamp is valid
    if (!validTimeStampFound) {
      // The unit becomes INCOMPLETE only when no token passed the time, imprint, signature and
      // certificate checks.
      result_.setResultCode("INCOMPLETE");
    } 
  }
  
  /**
   * @return an unmodifiable list of <code>AdESTimeStamps</code>.
   */
  public List<AdESTimeStamp> getTimeStamps() {
    // This is a read-only view, so tokens added by a later validation show through it.
    return Collections.unmodifiableList(timeStamps);
  }
  
}
