// Stand-in for IAIK's iaik.tsp.TspVerificationException, written from this project's calls: a time-stamp token
// that does not verify.
package iaik.tsp;

public class TspVerificationException extends Exception {
    public TspVerificationException(String message) {
        super(message);
    }

    public TspVerificationException(String message, Throwable cause) {
        super(message, cause);
    }
}
