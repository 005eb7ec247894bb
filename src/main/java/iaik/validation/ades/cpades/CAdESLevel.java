/*
 * Base for the four CAdES baseline levels. Both cryptoValidation and registerValidationMaterial
 * fetch the signed-data unit from the shared driver and validate it first.
 * registerValidationMaterial then feeds the unit's certificates, CRLs and OCSP responses into the
 * driver's validation material, while getLevel maps a level name to the matching level object.
 */
package iaik.validation.ades.cpades;

import iaik.cms.SignedDataStream;
import iaik.cms.SignerInfo;
import iaik.validation.ades.AdESLevel;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.AdESValidationMaterial;
import iaik.validation.utils.ValidationSettings;
import iaik.x509.X509Certificate;

import java.util.Arrays;

public abstract class CAdESLevel extends AdESLevel {
    public CAdESLevel(String name, CAdESValidationDriver driver) {
        super(name, driver);
    }

    /**
     * A validation exception ends the check with false before the cryptographic result is read.
     */
    protected boolean cryptoValidation() {
        CAdESSignedData sd = null;
        try {
            sd = (CAdESSignedData)validationDriver_.getValidationUnit(CAdESSignedData.NAME);
            sd.validate();
        } catch (CPXLevelValidationException e) {
            return false;
        }
        return sd.isCryptographicallyValid();
    }

    /**
     * Registers the certificates, CRLs and OCSP responses of the signed data in the validation
     * material and returns the signer's certificate.
     * 
     */
    protected X509Certificate registerValidationMaterial() {
        CAdESSignedData sd = null;
        try {
            sd = (CAdESSignedData)validationDriver_.getValidationUnit(CAdESSignedData.NAME);
            sd.validate();
        } catch (CPXLevelValidationException e) {
            // Null means the signed data could not be validated, and no material is registered.
            return null;
        }

        AdESValidationMaterial validationMaterial = validationDriver_.getValidationMaterial();

        // Each collection is registered only if the signed-data unit returns a non-null array.
        if (sd.getX509Certificates() != null)
            validationMaterial.registerCertificates(Arrays.asList(sd.getX509Certificates()));

        if (sd.getX509CRLs() != null)
            validationMaterial.registerCRLs(Arrays.asList(sd.getX509CRLs()));

        if (sd.getOCSPResponses() != null)
            validationMaterial.registerOCSPResponses(Arrays.asList(sd.getOCSPResponses()));

        // The signer's certificate is returned after the material is registered.
        return sd.getSignersCertificate();
    }

    /**
     * Returns the CAdES level with the given name.
     * 
     */
    public static CAdESLevel getLevel(SignedDataStream sd, SignerInfo si, ValidationSettings settings,
            String name) {
        // Names match exactly and case-sensitively; for example, "B-LT" yields a B-LT object that
        // chains B-T and B-B on one driver.
        if (name.equals("B-B"))
            return new CAdESBaseLineB(sd, si, settings);

        if (name.equals("B-T"))
            return new CAdESBaseLineT(sd, si, settings);

        if (name.equals("B-LT"))
            return new CAdESBaseLineLT(sd, si, settings);

        if (name.equals("B-LTA"))
            return new CAdESBaseLineLTA(sd, si, settings);

        // Any other name, including "b-b", is rejected.
        throw new IllegalArgumentException("Not known level " + name);
    }

}
