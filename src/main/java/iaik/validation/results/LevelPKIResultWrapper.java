package iaik.validation.results;

import iaik.pki.PKIResult;
import iaik.pki.pathvalidation.ValidationResultInvalid;
import iaik.x509.X509Certificate;

/**
 * PKI result for one certificate, noting whether only supplemental material was used and whether
 * it was computed during level validation.
 */
public class LevelPKIResultWrapper {
    private PKIResult pkiResult;
    private X509Certificate certificate;
    private boolean supplementalOnly;
    private boolean validatedDuringLevelValidation;

    /**
     * Generic constructor
     * @param result
     * @param cert
     * @param supplementalOnly - indicates if only  additional resources (CRLs, OCSPs and Certs) 
     *                          were used for the validation of the given certificate
     */
    public LevelPKIResultWrapper(
            PKIResult result, X509Certificate cert, boolean supplementalOnly) {
        // This constructor marks the result as computed during level validation.
        this(result, cert, supplementalOnly, true);
    }

    public LevelPKIResultWrapper(
            PKIResult pkiResult, X509Certificate certificate,
            boolean supplementalOnly, boolean validatedDuringLevelValidation) {
        this.pkiResult = pkiResult;
        this.certificate = certificate;
        this.supplementalOnly = supplementalOnly;
        this.validatedDuringLevelValidation = validatedDuringLevelValidation;
    }

    /**
     * @return the pkiResult
     */
    public PKIResult getPkiResult() {
        return pkiResult;
    }

    /**
     * @return the certificate that was validated to obtain this result
     */
    public X509Certificate getCertificate() {
        return certificate;
    }

    public boolean isSupplementalOnly() {
        return supplementalOnly;
    }

    /**
     * The validity of the PKI result associated with this object.
     * @return the PKI result validity
     */
    public boolean isCertificateValid() {
        return pkiResult.isCertificateValid();
    }

    /**
     * Returns <code>true</code> if the validation was performed during
     * the level type validation.
     * 
     * @return <code>true</code> if the validation was performed during
     * the level type validation.
     */
    public boolean isValidatedDuringLevelValidation() {
        return this.validatedDuringLevelValidation;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(1024);
        if (this.pkiResult.isCertificateValid()) {
            result.append("Certificate is valid!");
            // The supplemental note is printed only for results computed during level validation.
            if (this.supplementalOnly && this.validatedDuringLevelValidation) {
                result.append(" (only supplemental data used)");
            }
        } else {
            // The cast expects a failed result to carry a ValidationResultInvalid; a null one is
            // reported as a chain that could not be built.
            ValidationResultInvalid invalid =
                (ValidationResultInvalid) this.pkiResult.getValidationResult();
            if (invalid == null) {
                result.append("Not possible to build chain");
            } else {
                result.append(invalid.getFailedReason());
            }
        }
        return result.toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj instanceof LevelPKIResultWrapper) {
            LevelPKIResultWrapper o = (LevelPKIResultWrapper) obj;
            // The PKI result and the level flag are ignored: the same certificate with the same
            // supplemental flag counts as equal. The certificate must not be null.
            return (o.certificate.equals(this.certificate) && o.supplementalOnly == this.supplementalOnly);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Uses the same two fields as equals, so equal wrappers hash alike.
        return (certificate.hashCode() ^(new Boolean(supplementalOnly)).hashCode());
    }
}
