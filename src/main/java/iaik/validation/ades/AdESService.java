/*
 * Base for validation units that check a service rather than a property stored in the signature.
 * load() always reports it as present, and validate() runs internValidate() once and then returns
 * the kept result.
 */
package iaik.validation.ades;

import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.results.AdESPropertyValidationResult;

public abstract class AdESService extends AdESValidationUnit {

	protected AdESService(String name) {
		super(name);
		result_ = new AdESPropertyValidationResult(name);
	}
	
	protected abstract void internValidate() 
	throws CPXLevelValidationException;
	
	public final AdESPropertyValidationResult validate() 
	throws CPXLevelValidationException {
		
		if (!validated_) {
			internValidate();
			validated_ = true;
		}
		
		return this.result_;
	}
	
	public final boolean load() {
		return true;
	}
}
