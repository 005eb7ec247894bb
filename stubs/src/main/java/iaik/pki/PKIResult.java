// Stand-in for IAIK's iaik.pki.PKIResult, written from this project's calls: the PKI module's answer for one
// certificate, read from the path validation result.
package iaik.pki;

import iaik.pki.pathvalidation.ValidationResult;
import iaik.pki.pathvalidation.ValidationResultInvalid;

public class PKIResult {
    private final ValidationResult result_;

    // result: null when no path could be built
    public PKIResult(ValidationResult result) {
        result_ = result;
    }

    public boolean isCertificateValid() {
        return result_ != null && !(result_ instanceof ValidationResultInvalid);
    }

    public ValidationResult getValidationResult() {
        return result_;
    }
}
