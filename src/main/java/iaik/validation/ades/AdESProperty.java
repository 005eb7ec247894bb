/*
 * Gives a signature property a lazy, remembered presence check and a one-shot validation. load()
 * asks internLoad() only while the state is UNKNOWN and keeps the answer as LOADED or NOTPRESENT.
 * validate() loads if needed, then either runs internValidate() or records an INCOMPLETE
 * sub-result, and returns the same result object on every later call.
 */
package iaik.validation.ades;

import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.results.AdESPropertyValidationResult;

public abstract class AdESProperty extends AdESValidationUnit {
	
	private static final int UNKNOWN = 0;
	private static final int LOADED = 1;
	private static final int NOTPRESENT = 2;
	
	// unknown|loaded|not present
	private int state;
	
	protected AdESProperty(String name) {
		super(name);
		result_ = new AdESPropertyValidationResult(name);
		state = UNKNOWN;
	}
	
	/**
	 * checks for existence of the property in a signature
	 * 
	 * @return true if property is present
	 */
	protected abstract boolean internLoad();
	
	protected abstract void internValidate() throws CPXLevelValidationException; 
	
	public final AdESPropertyValidationResult validate() 
	throws CPXLevelValidationException {
	
		if(!validated_) {
			// load property
			if(state == UNKNOWN) {
				load();
			}
			// property present
			if(state == LOADED) {					
					// If internValidate() throws, validated_ stays false, so a later validate()
					// call runs it again.
					internValidate();
					validated_ = true;
			// not present ... 
			} else {
				result_.addSubResult("Property not present in signature", 
						"INCOMPLETE"); 
				validated_ = true;
			}	
		}
		
		return result_;
	}

	public final boolean load() {
			
		if(this.state == UNKNOWN) {
			this.state = internLoad() ? LOADED : NOTPRESENT; 			
		}
		
		return (this.state == LOADED);		
	}
}
