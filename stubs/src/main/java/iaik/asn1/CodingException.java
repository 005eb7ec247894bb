// Stand-in for IAIK's iaik.asn1.CodingException, written from this project's calls: a checked ASN.1 coding error.
package iaik.asn1;

public class CodingException extends Exception {
    public CodingException(String message) {
        super(message);
    }

    public CodingException(String message, Throwable cause) {
        super(message, cause);
    }
}
