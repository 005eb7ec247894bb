package iaik.validation.ades;

import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.results.AdESPropertyValidationResult;

/**
 * The smallest part for validating a signature.
 * In general, a unit can be a property
 * or a service that needs validation. 
 */
public abstract class AdESValidationUnit {

	private final String name;
	
	/**
	 * Left null here. Each subclass constructor must create it before validate() or getResult() is
	 * used.
	 */
	protected AdESPropertyValidationResult result_; 
	/**
	 * Once true, validate() returns the stored result without checking again.
	 */
	protected boolean validated_;
	
	protected AdESValidationUnit(String name)
	{
		this.name = name;
		validated_ = false;
	}
	
	/**
	 * perform the validation for this property.
	 * 
	 * @return the result of the validation
	 * @throws CPXLevelValidationException
	 */
	public abstract AdESPropertyValidationResult validate() 
	throws CPXLevelValidationException;
	
	/**
	 * just checks for existence
	 * 
	 * @return true if property exists 
	 */
	public abstract boolean load();
	
	public String getName() {
		return this.name;
	}

	public AdESPropertyValidationResult getResult() {
		return result_;
	}
	
}
