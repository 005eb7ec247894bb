/*
 * Combines two implementations of one property. Version 2 is preferred, and version 1 is a
 * fallback only when the settings allow it. Loading builds both implementations through the
 * subclass hooks and reports the property present if either one is. Validation always runs version
 * 2. Then it either validates version 1 and takes over its result code, or, when version 1 is
 * disallowed but present, adds a shall-not-be-present result.
 */
package iaik.validation.ades;

import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.results.AdESPropertyValidationResult;
import iaik.validation.utils.AdESValidationUtils;
import iaik.validation.utils.ValidationDriver;
import iaik.validation.utils.ValidationSettings;

/**
 * 
 * handles two versions of property if they are accepted
 */
public abstract class Version2Wrapper extends AdESProperty {

	protected ValidationDriver validationDriver_;

	/** for convenience */
	protected AdESProperty version2Impl_;
	protected AdESProperty version1Impl_;

	/** flags */
	protected ValidationSettings validationSettings_;
	
	protected Version2Wrapper (String name, ValidationDriver validationDriver) 
	{
		super(name);
		this.validationDriver_ = validationDriver;
		this.validationSettings_ = 
			validationDriver_.getValidationSettings();
	}

	
	@Override
	public final boolean internLoad() {
		
		/** instantiate versions */
		try {
			// The hooks' checked exceptions are rethrown unchecked because internLoad cannot
			// declare them. Each hook must assign its field before the load calls below use it.
			initialseV1Property();
		} catch (CPXLevelValidationException e) {
			throw new RuntimeException(e);
		}
		
		try {
			initialseV2Property();
		} catch (CPXLevelValidationException e) {
			throw new RuntimeException(e);
		}

		// When version 1 is present, the || skips loading version 2 here; its own validate() loads
		// it later.
		return (version1Impl_.load() || version2Impl_.load());
	}
	

	/**
	 * This runs only after internLoad has built both implementations, because
	 * AdESProperty.validate calls it only in the LOADED state.
	 */
	@Override
	protected final void internValidate() throws CPXLevelValidationException {

		/** check for the second version - prefered */
		result_.addSubResult(version2Impl_.validate());
		// Version 1 is validated as a fallback when the combined code is not VALID and version 1
		// is allowed. Its code then overrides, so a VALID version 1 makes the whole property
		// VALID.
		if(result_.getResultCode() != "VALID" && 
				validationSettings_.areV1PropertiesAllowed()) {
			
			/** validate V1 if allowed */
			AdESPropertyValidationResult r = version1Impl_.validate();
			// subsume result
			result_.addSubResult(r, false);
			// also subsume result code of V1 
			result_.setResultCode(r.getResultCode());

			/** 
			 *  check if present, but not allowed
			 */
		} else if (!validationSettings_.areV1PropertiesAllowed() &&
				this.version1Impl_.load()) {	

			result_.addSubResult(AdESValidationUtils.buildShallNotPresentResult(
					this.version1Impl_.getName()));
		}
	}
	
	protected abstract void initialseV1Property()
	throws CPXLevelValidationException;
	
	protected abstract void initialseV2Property() 
	throws CPXLevelValidationException;
}
