// Stand-in for IAIK's iaik.pki.utils.UtilsException, written from this project's calls: a PKI helper failed.
package iaik.pki.utils;

public class UtilsException extends Exception {
    public UtilsException(String message, Throwable cause) {
        super(message, cause);
    }
}
