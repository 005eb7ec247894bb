/*
 * Decides whether the signer's certificate can be validated only from validation material held in
 * the signature. It reads the signer's PKI result from the driver's shared results container and
 * records exactly one sub-result: VALID, INCOMPLETE or INVALID.
 */
package iaik.validation.ades;

import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.results.LevelPKIResultWrapper;
import iaik.validation.results.PKIResultsContainer;
import iaik.validation.utils.ValidationDriver;

/**
 * a validation data only signature, where only
 * signer's certificate and validation data is incorporated 
 * 
 */
public class ValidationDataSignerCertInLTV extends AdESService {
	
	public static String NAME = "Service: validation material in LTV";
	
	static {
		// register property
		ValidationDriver.registerProperty(
				ValidationDataSignerCertInLTV.NAME, 
				ValidationDataSignerCertInLTV.class);
	}
	
	/** results */
	private PKIResultsContainer pkiResults;
	
	/**
	 * Only the container is kept, not the driver. So the outcome depends on what the container
	 * holds when validate() runs, and a missing signer entry gives INCOMPLETE.
	 */
	public ValidationDataSignerCertInLTV(ValidationDriver validationDriver) {
		this(NAME, validationDriver.getPkiResults());
	}
	
	protected ValidationDataSignerCertInLTV(
			String name, 
			PKIResultsContainer pkiResults) 
	{
		super(name);
		this.pkiResults = pkiResults;
	}

	@Override
	protected void internValidate() throws CPXLevelValidationException {
		
			
		LevelPKIResultWrapper signersCertificatePKIResult =
			pkiResults.getSignersCertificatePKIResult();
		
		// no result for the signer's certificate
		if (signersCertificatePKIResult == null){
			
			result_.addSubResult("Could not check signer's certificate!", 
					"INCOMPLETE");
			
		}
		else{
			// VALID needs both a valid certificate and a result flagged supplemental-only. A valid
			// certificate without that flag gives INCOMPLETE, and an invalid certificate gives
			// INVALID.
			if (
					// validation material found
					signersCertificatePKIResult.getPkiResult().isCertificateValid()
					// && only validation material is found
					&& signersCertificatePKIResult.isSupplementalOnly()) {
				
				result_.addSubResult("All validation material for validating the signer's certificate is found", 
						"VALID");
				
			} else {
				// found validation material ...		
				if(signersCertificatePKIResult.getPkiResult().isCertificateValid()) {
					
					result_.addSubResult("Not all validation material for validating the signer's certificate is found", 
							"INCOMPLETE");
					
				} else {
					// certificate could not be verified ...
					result_.addSubResult("Could not verify signer's certificate", 
							"INVALID");
				}		
			}
			
		}
		
	}

}
