// Stand-in for IAIK's iaik.x509.X509ExtensionInitException, written from this project's calls: an X.509
// extension could not be parsed.
package iaik.x509;

public class X509ExtensionInitException extends Exception {
    public X509ExtensionInitException(String message) {
        super(message);
    }

    public X509ExtensionInitException(String message, Throwable cause) {
        super(message, cause);
    }
}
