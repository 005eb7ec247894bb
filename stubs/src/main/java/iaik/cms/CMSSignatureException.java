// Stand-in for IAIK's iaik.cms.CMSSignatureException, written from this project's calls: a checked CMS error.
package iaik.cms;

public class CMSSignatureException extends CMSException {
    public CMSSignatureException(String message) {
        super(message);
    }

    public CMSSignatureException(String message, Throwable cause) {
        super(message, cause);
    }
}
