package iaik.validation.ades;

import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.results.LevelPKIResultWrapper;
import iaik.validation.results.PKIResultsContainer;
import iaik.validation.utils.ValidationDriver;
import iaik.x509.X509Certificate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ValidationDataTimeStampsInLTV extends AdESService {
	
	public static String NAME = "Service: validation material for Time Stamps in LTV";
	
	static {
		ValidationDriver.registerProperty(
				ValidationDataTimeStampsInLTV.NAME, 
				ValidationDataTimeStampsInLTV.class);
	}
	
	private PKIResultsContainer pkiResults;
	
	private List<AdESTimeStamp> timeStamps;
	
	public ValidationDataTimeStampsInLTV(ValidationDriver validationDriver) {
	
		super (NAME);
		this.pkiResults = validationDriver.getPkiResults(); 
		
		timeStamps = new ArrayList<AdESTimeStamp>();
	}
	
	public void registerValidTimeStamps(Collection<AdESTimeStamp> timeStamps){
		// Time stamps are appended, so registering the same one twice checks it twice.
		this.timeStamps.addAll(timeStamps);
	}

	@Override
	protected void internValidate() throws CPXLevelValidationException {
		
		// nothing to check
		if (timeStamps.isEmpty()){
			// An empty list returns here and records only this one result, unlike the attribute
			// certificate service.
			result_.addSubResult("No time stamps to validate","VALID");
			return;
		}
		
		// check for each timestamp...
		for (AdESTimeStamp tst : timeStamps){
			
			// Results are looked up by the TSA's signing certificate, so time stamps from the same
			// TSA certificate share one result.
			X509Certificate tsSignerCert = tst.getSigningCertificate();

			// get the results for that signer's certificate used for the TST
			LevelPKIResultWrapper tstValidationResult =	pkiResults.getTSTValidationResult(tsSignerCert);

			// weee this can't be good :-)
			if (tstValidationResult == null){
				// The first gap ends the check, so at most one INCOMPLETE result is recorded.
				result_.addSubResult("The validation material for validating the time stamps isn't incorporated in the signature","INCOMPLETE");
				// exit method no further checking
				return;
			}
			else{
				// got the validation result for that signerCert
				
				// the certificate is valid, but not only by
				// validation material incorporated in the signature
				if (tstValidationResult.isCertificateValid() && 
					!tstValidationResult.isSupplementalOnly()) {
					
					// A time stamp whose TSA certificate was found not valid does not stop the
					// loop here.
					result_.addSubResult("The validation material for validating the time stamps isn't incorporated in the signature","INCOMPLETE");
					// exit here, can't continue checking
					return;
				}
			}
		}
		// if we are here, that means there was none check 
		// before who bubbled about incomplete validation material
		// => all is ok.
		result_.addSubResult("All the validation material for validating the time stamps is incorporated in the signature","VALID");		
	
	}
}
