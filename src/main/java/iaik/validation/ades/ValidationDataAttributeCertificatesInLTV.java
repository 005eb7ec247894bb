package iaik.validation.ades;

import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.results.LevelPKIResultWrapper;
import iaik.validation.results.PKIResultsContainer;
import iaik.validation.utils.ValidationDriver;
import iaik.x509.attr.AttributeCertificate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * validation material in LTV for attribute certificates
 */
public class ValidationDataAttributeCertificatesInLTV extends AdESService{

	// identifier for this implementation
	public static String NAME = "Service: validation material for Attribute Certificates in LTV";
	
	// register
	static {
		// Runs when the class is loaded. The driver can find this service under NAME only after
		// that.
		ValidationDriver.registerProperty(
				ValidationDataAttributeCertificatesInLTV.NAME, 
				ValidationDataAttributeCertificatesInLTV.class);
	}
	
	private PKIResultsContainer pkiResults;
	
	private List<AttributeCertificate> attributeCertificates;
	
	public ValidationDataAttributeCertificatesInLTV(ValidationDriver validationDriver) {
		this(NAME, validationDriver.getPkiResults());
	}
	
	protected ValidationDataAttributeCertificatesInLTV(
			String name, 
			PKIResultsContainer results) {
		super(name);
		this.pkiResults = results;
		
		attributeCertificates = new ArrayList<AttributeCertificate>();
	}

	/**
	 * registers valid attribute certificates to be validated
	 * 
	 * @param attrCerts validation material for attribute certificates
	 */
	public void registerValidAttributeCertificates(Collection<AttributeCertificate> attrCerts){
		// Certificates are appended, so a certificate registered twice is checked twice.
		this.attributeCertificates.addAll(attrCerts);
	}
	
	@Override
	protected void internValidate() throws CPXLevelValidationException {
		
		// if there is no attribute certificate to validate, great :-)
		if (attributeCertificates.isEmpty()){
			// An empty list records this result and then falls through to the final VALID result
			// below as well.
			result_.addSubResult("No attribute certificates to validate","VALID");
		}
		// otherwise all certificates are checked, to ensure they're good
		else	{
			for (AttributeCertificate attributeCertificate: attributeCertificates){

				// Null means no result was recorded for this certificate.
				LevelPKIResultWrapper attrCertResult =
					pkiResults.getAttrCertResult(attributeCertificate);

				// unable to get the result
				// => some validation material is missing in signature
				if (attrCertResult == null ) {

					// The first gap ends the check, so at most one INCOMPLETE result is recorded.
					result_.addSubResult(
							"The validation material for validating the attribute certificates isn't incorporated in the signature",
							"INCOMPLETE");
					// exiting the method here, as we found something 
					// wrong, we can't continue checking
					return;
				}
				else	{
					
					// the certificate is valid, but not only by
					// validation material incorporated in the signature
					if (attrCertResult.isCertificateValid() && 
						!attrCertResult.isSupplementalOnly()) {
						
						// Only a valid certificate that relied on material outside the signature
						// counts as incomplete. A certificate found not valid does not stop the
						// loop.
						result_.addSubResult(
								"The validation material for validating the attribute certificates isn't incorporated in the signature",
								"INCOMPLETE");
						// exiting the method here, as we found something 
						// wrong, we can't continue checking
						return;
					}
				}
			}

		}	

		// no missing validation material found
		result_.addSubResult("All the validation material for validating the attribute certificates is incorporated in the signature","VALID");
			
	}

}
