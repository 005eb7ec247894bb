// Stand-in for IAIK's iaik.x509.ocsp.UnknownResponseException, written from this project's calls: an OCSP
// response whose response type is not id-pkix-ocsp-basic.
package iaik.x509.ocsp;

public class UnknownResponseException extends Exception {
    public UnknownResponseException(String message) {
        super(message);
    }
}
