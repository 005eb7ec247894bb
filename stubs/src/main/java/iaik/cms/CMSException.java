// Stand-in for IAIK's iaik.cms.CMSException, written from this project's calls: a checked CMS error.
package iaik.cms;

public class CMSException extends Exception {
    public CMSException(String message) {
        super(message);
    }

    public CMSException(String message, Throwable cause) {
        super(message, cause);
    }
}
