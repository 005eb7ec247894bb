/*
 * Validates the signer's certificate against the validation material the driver collected, at the
 * configured validation time. It stores the resulting PKI result in the driver's shared results
 * container, where other units can read it. It relies on the driver already holding the signer's
 * certificate, which AdESLevel.validate sets before any unit runs.
 */
package iaik.validation.ades;

import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.results.LevelPKIResultWrapper;
import iaik.validation.utils.AdESValidationUtils;
import iaik.validation.utils.ValidationDriver;

public class ValidationOfSignersCertificate extends AdESService {
	
	public static String NAME = "Service: Validation of signer's certificate";
	
	static {
		// register
		ValidationDriver.registerProperty(
				ValidationOfSignersCertificate.NAME, 
				ValidationOfSignersCertificate.class);
	}
		
	private ValidationDriver driver;
	
	public ValidationOfSignersCertificate(ValidationDriver driver)
	{
		super(NAME);
		this.driver = driver;
	}
	
	
	@Override
	protected void internValidate() throws CPXLevelValidationException {
		
		// A CPXLevelValidationException from this validation becomes an INVALID sub-result
		// carrying its message instead of being passed on. In that case no PKI result is stored.
		try {
			/** validate signer's certificate using the collected validation material */
			LevelPKIResultWrapper wrapper = 
				AdESValidationUtils.validateCertificate(this.driver.getSignersCertificate(), 
						this.driver.getValidationMaterial(),
						this.driver.getPkiResults(),
						this.driver.getValidationSettings(),
						this.driver.isArchiveSignature());
			
			// The result is stored before validity is checked, so it is available whether the
			// certificate is valid or not.
			this.driver.getPkiResults().setSignersCertResult(wrapper);
			if (wrapper.isCertificateValid()) {
				
				result_.addSubResult(
						"Signer's certificate is valid at " + 
						this.driver.getValidationSettings().getValidationTime(), 
						"VALID");
				
			} else {
				
				result_.addSubResult(
						"Could not verify signer's certificate at " + 
						this.driver.getValidationSettings().getValidationTime(), 
						"INVALID");
				
			}
		} catch (CPXLevelValidationException e) {
			/* failed to validate signer's certificate using validation material collected */
			result_.addSubResult(e.getMessage(), "INVALID");
		}
	}

}
