package iaik.validation.ades.cpades;

import iaik.cms.CMSException;
import iaik.cms.SignedDataStream;
import iaik.cms.SignerInfo;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.utils.ValidationDriver;
import iaik.x509.X509Certificate;

/**
 * This property states, whether the signer's certificate is contained in the 
 * PKCS7/CAdES SignedData structure.
 */
public class PAdESSignedDataCertificates extends PAdESPropertyBase {
    /** The name of this property */
    public static String NAME = "signed-data.certificates in PAdES";
    
    private SignedDataStream signedData;
    private SignerInfo signerInfo;
    private PAdESValidationDriver validationDriver;

    static {
        ValidationDriver.registerProperty(NAME, PAdESSignedDataCertificates.class);
    }
    
    public PAdESSignedDataCertificates(PAdESValidationDriver driver) {
        super(NAME);
        signedData = driver.getSignedData();
        signerInfo = driver.getSignerInfo();
        validationDriver = driver;
    }

    @Override
    protected boolean internLoad() {
        return true;
    }

    @Override
    protected void internValidate() throws CPXLevelValidationException {
        X509Certificate cert = null;
        try {
            // A CMSException leaves cert null, so the comparison below fails and the result is
            // INCOMPLETE.
            cert = signedData.getCertificate(signerInfo.getSignerIdentifier());
        } catch (CMSException e) {
            // certificate not found, treated as missing below
        }
        // Matches only when the certificate found by the signer identifier equals the signer's
        // certificate held by the driver.
        if (validationDriver.getSignersCertificate().equals(cert)) {
            // signers certificate is contained in the signed data object
            result_.addSubResult("The signer's certificate is present in SignedData.certificates", "VALID");
            return;
        }
        // A missing certificate is reported as INCOMPLETE rather than INVALID.
        result_.addSubResult("Not possible to find signer's certificate in SignedData.certificates", "INCOMPLETE");
    }
}
