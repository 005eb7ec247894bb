// Stand-in for IAIK's iaik.pki.PKIException, written from this project's calls: the PKI module could not do
// its work (as opposed to a certificate found invalid).
package iaik.pki;

public class PKIException extends Exception {
    public PKIException(String message) {
        super(message);
    }

    public PKIException(String message, Throwable cause) {
        super(message, cause);
    }
}
