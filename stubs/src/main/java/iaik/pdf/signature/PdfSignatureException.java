// Stand-in for IAIK's iaik.pdf.signature.PdfSignatureException, written from this project's calls (plain JDK exception).
package iaik.pdf.signature;

public class PdfSignatureException extends Exception {
    public PdfSignatureException(String message) {
        super(message);
    }

    public PdfSignatureException(String message, Throwable cause) {
        super(message, cause);
    }
}
