package iaik.validation.ades.cpades;

import iaik.pdf.signature.DocumentTimestamp;
import iaik.pdf.signature.PdfSignatureException;
import iaik.tsp.TimeStampToken;
import iaik.validation.ades.AdESTimeStamp;
import iaik.x509.X509Certificate;

import java.io.IOException;
import java.util.Date;

/**
 * AdES TimeStamp wrapper for Document TimeStamps
 * 
 */
class DocumentTimeStampWrapper implements AdESTimeStamp {
  /** The DocumentTimestamp that shall be wrapped */
  private DocumentTimestamp documentTimestamp;
  
  /** The timestamp token of the DocumentTimestamp */
  private TimeStampToken timeStampToken;

  /**
   * Wraps a Document Timestamp
   * 
   * @param incomingTimestamp the DocumentTimestamp
   * @throws PdfSignatureException if the timestamp token cannot be obtained
   * @throws IOException if the timestamp token cannot be obtained
   */
  DocumentTimeStampWrapper(DocumentTimestamp incomingTimestamp)
      throws PdfSignatureException, IOException {
    // The token is read once here, so a missing or unreadable token fails at construction rather
    // than on a later getter call.
    this.documentTimestamp = incomingTimestamp;
    this.timeStampToken = incomingTimestamp.getDocumentTimeStamp();
  }

  /**
   * Returns the signing time of the document timestamp
   */
  public Date getGenTime() {
    // Uses the signing time recorded in the DocumentTimestamp, not the generation time inside the
    // timestamp token.
    return this.documentTimestamp.getSigningTime().getTime();
  }

  /**
   * Gets the X.509 certificate of the signer of the timestamp
   * 
   * @return the certificate of the signer of the timestamp
   */
  public X509Certificate getSigningCertificate() {
    // Assumes the token's signer certificate is an iaik X509Certificate; any other type fails the
    // cast.
    return (X509Certificate) this.timeStampToken.getSigningCertificate();
  }

  /*
   * (non-Javadoc)
   * 
   * @see iaik.validation.ades.AdESTimeStamp#getTimeStamp()
   */
  public Object getTimeStamp() {
    // Returns the wrapped DocumentTimestamp, not the timestamp token.
    return this.documentTimestamp;
  }
}
