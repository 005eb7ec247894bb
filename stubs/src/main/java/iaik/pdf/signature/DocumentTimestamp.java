// Stand-in for IAIK's DocumentTimestamp, written from this project's calls; hands on to PDFBox 3.0.4, iaik.tsp and the JDK.
package iaik.pdf.signature;

import iaik.asn1.CodingException;
import iaik.tsp.MessageImprint;
import iaik.tsp.TimeStampToken;
import iaik.tsp.TspVerificationException;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class DocumentTimestamp extends SignatureDictionary {
    private TimeStampToken token;

    private DocumentTimestamp(byte[] pdf, PDSignature sig) {
        super(pdf, sig);
    }

    // the document time-stamps of the PDF (/Type /DocTimeStamp, or SubFilter ETSI.RFC3161 without /Type)
    public static List<DocumentTimestamp> fromPdf(byte[] pdf) throws IOException {
        return read(pdf, true, DocumentTimestamp::new);
    }

    public String getSubfilter() {
        return subFilter == null ? "" : subFilter;
    }

    // /Contents as an RFC 3161 token, parsed once
    public TimeStampToken getDocumentTimeStamp() throws PdfSignatureException, IOException {
        if (token == null) {
            try {
                token = new TimeStampToken(derContents());
            } catch (CodingException | IOException e) {
                throw new PdfSignatureException("/Contents is not a time-stamp token: " + e.getMessage(), e);
            }
        }
        return token;
    }

    // the token's signature (TspVerificationException) and its message imprint against the ByteRange bytes
    public void verifyDocumentTimestamp() throws TspVerificationException, PdfSignatureException, IOException {
        byte[] signed = signedContent();
        TimeStampToken tst = getDocumentTimeStamp();
        tst.verify();
        MessageImprint imprint = tst.getTSTInfo().getMessageImprint();
        byte[] hash;
        try {
            hash = MessageDigest.getInstance(imprint.getHashAlgorithm().getImplementationName()).digest(signed);
        } catch (NoSuchAlgorithmException e) {
            throw new PdfSignatureException("Unknown message imprint algorithm: " + e.getMessage(), e);
        }
        if (!MessageDigest.isEqual(hash, imprint.getHashedMessage())) {
            throw new PdfSignatureException("Message imprint does not match the ByteRange bytes");
        }
    }

    // the token's genTime (the trusted time; /M is not used)
    public Calendar getSigningTime() {
        Calendar time = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        try {
            time.setTime(getDocumentTimeStamp().getTSTInfo().getGenTime());
        } catch (PdfSignatureException | IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        return time;
    }
}
