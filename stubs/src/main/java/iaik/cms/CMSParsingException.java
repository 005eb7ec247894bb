// Stand-in for IAIK's iaik.cms.CMSParsingException, written from this project's calls: a checked CMS error.
package iaik.cms;

public class CMSParsingException extends CMSException {
    public CMSParsingException(String message) {
        super(message);
    }

    public CMSParsingException(String message, Throwable cause) {
        super(message, cause);
    }
}
