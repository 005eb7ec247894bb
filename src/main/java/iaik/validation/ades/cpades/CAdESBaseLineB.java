/*
 * Defines level B-B by registering the properties a signer info must carry, covering the signed
 * data, the content type, signing time and message digest attributes, the protection of the
 * signing certificate and the signer's certificate validation. Signed-data attribute certificates
 * are optional.
 */
package iaik.validation.ades.cpades;

import iaik.cms.SignedDataStream;
import iaik.cms.SignerInfo;
import iaik.validation.ades.ValidationOfSignersCertificate;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.ValidationSettings;

/**
 * Validation of the CAdES baseline level B-B.
 */
public class CAdESBaseLineB extends CAdESLevel {

    CAdESBaseLineB(SignedDataStream sd, SignerInfo si, ValidationSettings settings) {
        // Builds its own driver with false as the last argument, as B-T does, while B-LT and B-LTA
        // pass true.
        this(new CAdESValidationDriver(settings, sd, si, false));
    }

    protected CAdESBaseLineB(CAdESValidationDriver validationDriver) {
        super("B-B", validationDriver);
    }

    protected void registerProperties() throws CPXLevelValidationException {

        registerMandatory(CAdESSignedData.NAME);

        registerMandatory(CAdESContentType.NAME);

        registerMandatory(CAdESSigningTime.NAME);

        registerMandatory(CAdESMessageDigest.NAME);

        registerMandatory(CAdESProtectionOfSigningCertificate.NAME);

        // Registered by name from a package outside this one.
        registerMandatory(ValidationOfSignersCertificate.NAME);

        // optional:
        registerOptional(CAdESSignedDataAttributeCertificates.NAME);

    }
}
