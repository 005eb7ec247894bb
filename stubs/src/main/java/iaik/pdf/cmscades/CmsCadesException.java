// Stand-in for IAIK's iaik.pdf.cmscades.CmsCadesException, written from this project's calls: a checked CAdES
// error (e.g. a time-stamp imprint that does not match).
package iaik.pdf.cmscades;

public class CmsCadesException extends Exception {
    public CmsCadesException(String message) {
        super(message);
    }

    public CmsCadesException(String message, Throwable cause) {
        super(message, cause);
    }
}
