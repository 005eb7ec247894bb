package iaik.validation.ades;

import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.results.AdESLevelValidationResult;
import iaik.validation.results.PKIResultsContainer;
import iaik.validation.utils.AdESValidationUtils;
import iaik.validation.utils.ValidationDriver;
import iaik.x509.X509Certificate;

import java.util.HashMap;
import java.util.Map;

/**
 * One AdES level of a signature. A level may wrap a lower level (subForm_). That level's property
 * checks run first, and this level starts from its result code.
 */
public abstract class AdESLevel {

	// identifier for an AdES level
	private final String name;

	/**
	 * Set on the first call to validate(), before any step runs. Later calls only return result_,
	 * even when the first call returned early or threw.
	 */
	private boolean validated; 
	protected AdESLevelValidationResult result_;
	protected PKIResultsContainer pkiResults_;
	protected AdESLevel subForm_;

	/** the mandatory, not allowed and optional validation units */
	private Map<String, AdESValidationUnit> mandatory;
	private Map<String, AdESValidationUnit> notPresent;
	private Map<String, AdESValidationUnit> optional;

	protected ValidationDriver validationDriver_;
	
	/**
	 * pkiResults_ is taken from the driver here, so the driver must already hold its results
	 * container.
	 */
	protected AdESLevel(String name, ValidationDriver validationDriver_) {
		
		this.name = name;
		this.validationDriver_ = validationDriver_; 
		this.pkiResults_ = validationDriver_.getPkiResults();
		result_ = new AdESLevelValidationResult(this.name, this.pkiResults_);
		mandatory = new HashMap<String, AdESValidationUnit>();
		notPresent = new HashMap<String, AdESValidationUnit>();
		optional = new HashMap<String, AdESValidationUnit>();
	}

	/** 
	 * creation of wrappers for mandatory and not allowed properties must be 
	 * provided by the Subclass
	 * 
	 * @throws CPXLevelValidationException 
	 */
	protected abstract void registerProperties() throws CPXLevelValidationException;

	/**
	 * cryptographic validation of the signature
	 * 
	 * @return true if the signature is cryptographically valid
	 */
	protected abstract boolean cryptoValidation();
	/**
	 * checks the minimal requirements for validating a signature
	 * and determines the object used as validation material for building
	 * the signers certificate chain
	 * 
	 * @return the signer's certificate, or null if it can't be located
	 */
	protected abstract X509Certificate registerValidationMaterial();

	/**
	 * Units are keyed by id, so registering the same id twice keeps only the last unit.
	 */
	protected void registerMandatory(String id)
	throws CPXLevelValidationException {
		this.mandatory.put(id, validationDriver_.getValidationUnit(id));
	}

	protected void registerMandatory(AdESValidationUnit property)
	throws CPXLevelValidationException {
		this.mandatory.put(property.getName(), property);
	}

	protected void registerNotPresent(String id)
	throws CPXLevelValidationException {
		this.notPresent.put(id, validationDriver_.getValidationUnit(id));
	}

	protected void registerOptional(String id)
	throws CPXLevelValidationException {
		this.optional.put(id, validationDriver_.getValidationUnit(id));		
	}

	protected void setSubForm (AdESLevel form) {

		subForm_ = form;
		if(form != null)
			result_.setSubFormResult(subForm_.getResult());

	}

	/**
	 * The validation at an AdES level consists of
	 * <ul>
	 *  <li>cryptographic validation
	 *  <li>locating the signer's certificate
	 *  <li>property registration, validation and parsing
	 * </ul>
	 * 
	 * After all the properties registered are validated, a final
	 * step (level specific postprocessing) can execute.
	 * 
	 */
	public final AdESLevelValidationResult validate()
	throws CPXLevelValidationException {

		if (!validated) {

			validated = true;

			// 1.) is signature cryptographical correct ?
			if (this.validationDriver_.getValidationSettings().cryptoEnabled()) {
				// A failed crypto check returns at once. No signer certificate is located and no
				// property is checked.
				result_.setCrypoValidationResult(cryptoValidation());
				if(!result_.isCryptographicallyValid()) {
					return result_;
				}
			} else {
				// With crypto checks disabled, the signature counts as cryptographically valid.
				result_.setCrypoValidationResult(true);
			}

			// 2.) minimal checks ok ? 
			X509Certificate signersCertificate = registerValidationMaterial();

			if(signersCertificate == null) {
				throw new CPXLevelValidationException("Not possible to locate signer's certificate");
			}

			// The driver must hold the signer's certificate before any unit runs, since services
			// read it from there.
			validationDriver_.setSignersCertificate(signersCertificate);

			performValidation();
		}	
		return result_;
	}

	/** 
	 * property registration, validation and parsing
	 * 
	 * After all the properties registered are validated, a final
	 * step (level specific postprocessing) can execute.
	 * 
	 */
	private final AdESLevelValidationResult performValidation() 
	throws CPXLevelValidationException { 

		/* 
		 * first of all check the previous levels
		 */
		if(subForm_ != null) {

			// The lower level's performValidation runs directly, not its validate(). Its crypto
			// check and certificate lookup are skipped and its validated flag stays unset.
			subForm_.performValidation();
			/* take over result code */
			result_.setResultCode(subForm_.getResult().getResultCode());
		}

		// Registration runs after the lower level has been checked. Units are iterated in HashMap
		// order, so the order of property results is not fixed.
		registerProperties();
		registerOptionalProperties();

		/* mandatory properties should occur ... */
		for (AdESValidationUnit wrapper : mandatory.values()) {
			result_.addPropertyResult(wrapper.validate());
		}

		/* not allowed properties should not occur ... */
		for (AdESValidationUnit wrapper : notPresent.values()){
			// load() only checks presence. A not-allowed property is never validated.
			if(wrapper.load()){ 
				/* 
				 * property is present although it shall not be
				 */
				result_.addPropertyResult(AdESValidationUtils.buildShallNotPresentResult(wrapper.getName()));
			}
		}

		/* optional properties ... */
		for (AdESValidationUnit wrapper : optional.values()) {
			/* don't report missing optional properties */
			result_.addPropertyResult(wrapper.validate(), true);
		}

		/* hook for a final (FORM) specific validation */
		levelSpecificValidation();

		return result_;
	}

	private void registerOptionalProperties()
	throws CPXLevelValidationException {

		// Optional ids that have no unit registered with the driver are skipped without error.
		for (String id : this.validationDriver_.getValidationSettings().getOptionalProperties()) {

			if (this.validationDriver_.isValidationUnitRegistered(id)) {
				registerOptional(id);	
			}
		}
	}

	protected void levelSpecificValidation() {
	}

	public AdESLevelValidationResult getResult() {

		return result_;
	}

	public PKIResultsContainer getAdESPKIResults() {

		return this.pkiResults_;
	}

	public X509Certificate getSignersCertficate() {
		return this.validationDriver_.getSignersCertificate();
	}

	public String toString() {
		return this.name;	
	}

}
