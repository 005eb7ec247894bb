package iaik.validation.results;

import iaik.validation.utils.AdESConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * This class contains the result of the ETSI validation process. The results
 * are given as a tree structure: each level result refers to the result of
 * the next lower level. The leaves of the tree are
 * <code>AdESPropertyValidationResult</code>s, that contain the results of the
 * individual properties/components that are present in an ETSI signature.
 * 
 * <p>Each different level has its own result code. To check if a signature at
 * a particular level is valid, it is required that all the levels below 
 * (including the level itself) are also valid.</p>
 * 
 * <p>To check if the signature complies with a certain level use the method
 * {@link #isComplete() isComplete}.</p>
 */
public class AdESLevelValidationResult {

    /**
     * Indentation prefixes by nesting depth; only depths 0 to 7 have an entry.
     */
    public static final Map<Integer, String> TABS = new HashMap<Integer, String>();

    static {
        TABS.put(0, "");
        TABS.put(1, "\t");
        TABS.put(2, "\t\t");
        TABS.put(3, "\t\t\t");
        TABS.put(4, "\t\t\t\t");
        TABS.put(5, "\t\t\t\t\t");
        TABS.put(6, "\t\t\t\t\t\t");
        TABS.put(7, "\t\t\t\t\t\t\t");
    }

    /**
     * The error report is named after topLevel, so topLevel must be a known form or the
     * constructor throws. It has no sub-level and is not cryptographically valid, so isValid and
     * isComplete return false and toString prints only the error line.
     */
    public static AdESLevelValidationResult
            createErrorReport(String topLevel) {
        AdESLevelValidationResult result =
            new AdESLevelValidationResult(
                topLevel,
                new PKIResultsContainer());
        result.setResultCode("ERROR");
        return result;
    }

    /**
     * The result of the cryptographic validation. When <code>false</code>
     * all the levels are invalid. Be default it is set to <code>false</code>.
     */
    private boolean cryptographicallyValid;
    /**
     * The result of the PKI resources validation, that include certificate 
     * path validation, revocation status check, etc.
     */
    private PKIResultsContainer adesPKIResults;
    /**
     * A reference to the lower level result.
     */
    private AdESLevelValidationResult subFormResult;

    private Map<String, AdESPropertyValidationResult> propertyResults;
    private Map<String, AdESPropertyValidationResult> optionalPropertyResults;

    /**
     * The result code read from AdESConstants.
     */
    private String resultCode;
    /**
     * The name of the level/form represented by this result.
     */
    private final String name;

    /**
     * Constructor that used by the validation engine.
     * 
     * <p> 
     * All the results are valid by default, and all the
     * result containers are already initialized. 
     * </p>
     * 
     * Also the cryptographic is set to <code>false</code>. To set it to
     * <code>true</code> call {@link #setCrypoValidationResult(boolean)} 
     * 
     * @param form the name of the level/form
     * @param pkiResultsContainer the container of the PKI results
     */
    public AdESLevelValidationResult(
            String form, PKIResultsContainer pkiResultsContainer) {

        // Only names listed in AdESConstants.FORMS are accepted.
        if (!AdESConstants.FORMS.contains(form)) {
            throw new IllegalArgumentException(
                "Not known form " + form);
        }
        this.name = form;
        this.adesPKIResults = pkiResultsContainer;

        // Starts VALID; adding mandatory property results can only lower it to INCOMPLETE or
        // INVALID.
        this.resultCode = "VALID";
        this.propertyResults =
            new HashMap<String, AdESPropertyValidationResult>();
        this.optionalPropertyResults =
            new HashMap<String, AdESPropertyValidationResult>();
    }

    /**
     * Returns the RESULT of the validation process for this LEVEL/FORM.
     * This method does not check the results of the lower level,
     * nor the details of each of the property/component results.
     * 
     * @return the result of the validation process for this LEVEL/FORM.
     */
    public String getResultCode() {
        return this.resultCode;
    }

    /**
     * The name of the form/level from which this result is meant to represent.
     * This is the name of the form present in AdESConstants.
     * 
     * @return the name of the form/level from which this result is meant
     *         to represent.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Returns the name of the lower form/level with a valid result code.
     * Note that if this form/level has valid result, then the name of the 
     * form/level represented by this result is returned. If not possible
     * to support the signature production in any of the ETSI levels, the
     * method returns an empty <code>String</code>.
     * 
     * @return the name of the lower valid level.
     */
    public String getValidForm() {
        // isValid covers all lower levels, so the first valid level found going down means
        // everything below it is valid too.
        if (this.isValid()) {
            return name;
        }
        if (this.subFormResult == null) {
            return "";
        }
        return subFormResult.getValidForm();
    }

    /**
     * Returns the name of the lower form/level with a complete result code.
     * Note that if this form/level has complete result, then the name of the 
     * form/level represented by this result is returned. If not possible
     * to support the signature production in any of the ETSI levels, the
     * method returns an empty <code>String</code>.
     * 
     * @return the name of the complete level.
     */
    public String getCompleteForm() {
        if (this.isComplete()) {
            return name;
        }
        if (this.subFormResult == null) {
            return "";
        }
        return this.subFormResult.getCompleteForm();
    }

    /**
     * Returns the result of the validation process for the
     * required level/form.
     * If the level is not known, it throws an IllegalArgumentException.
     * If this result does not include the level/form that is being 
     * requested, the method returns <code>null</code>.
     * 
     * @param form the name of the level/form
     * @return the result of the validation process for the
     * required level/form.
     */
    public AdESLevelValidationResult getFormResult(String form) {
        // The empty string returns null before the FORMS check, so the "" from getValidForm or
        // getCompleteForm can be passed straight in.
        if (form.equals("")) {
            return null;
        }
        //check if the form (or level) name is known
        if (!AdESConstants.FORMS.contains(form)) {
            throw new IllegalArgumentException(
                "level/form " + form + " not known!");
        }
        if (form.equals(this.name)) {
            return this;
        }
        if (this.subFormResult == null) {
            return null;
        }
        return this.subFormResult.getFormResult(form);
    }

    /**
     * Returns the result of the validation process for a particular
     * component/property of the signature.
     * 
     * @param propertyName the name of the property whose result is required.
     * @return the result of the validation process for a particular
     * component/property of the signature or <code>null</code> if the property
     * is not part of the levels contained in this instance.
     */
    public AdESPropertyValidationResult getPropertyResult(String propertyName) {
        // Mandatory results are searched first, then optional ones, then lower levels; the first
        // match by name wins.
        if (propertyResults.containsKey(propertyName)) {
            return propertyResults.get(propertyName);
        } else if (optionalPropertyResults.containsKey(propertyName)) {
            return optionalPropertyResults.get(propertyName);
        } else {
            if (subFormResult != null) {
                //may be in lower level, no need to check since
                //getPropertyResult gives null if not found
                return subFormResult.getPropertyResult(propertyName);
            }
            return null;
        }
    }

    /**
     * Adds a new property/component result to the current validation result.
     * <p>
     * The result code of this object might vary after adding the property
     * results.
     * </p>
     * 
     * @param result the result to be added. 
     */
    public void
        addPropertyResult(AdESPropertyValidationResult result) {
        // By default the property counts toward the result code.
        addPropertyResult(result, false);
    }

    /**
     * Adds a new property result to the validation result.
     * 
     * The extra parameter allows to indicate whether the property result
     * affects the overall result.
     * 
     * @param result - the property result that must not be <code>null</code>.
     * @param ignoreResult - if <code>true</code>, the result is stored as
     * optional and does not affect the overall result.
     */
    public void addPropertyResult(
            AdESPropertyValidationResult result, boolean ignoreResult) {
        if (result == null) {
            throw new NullPointerException(
                "Property Result MUST NOT be null");
        }
        // The code only worsens: INVALID overrides anything, and INCOMPLETE only replaces VALID. A
        // later result with the same name replaces the stored one, but the code already derived
        // from the earlier one stays.
        if (!ignoreResult) {
            if (result.getResultCode().equals("INVALID")) {
                this.resultCode = "INVALID";
            } else if (result.getResultCode().equals("INCOMPLETE")
                    && this.resultCode.equals("VALID")) {
                this.resultCode = "INCOMPLETE";
            }
            this.propertyResults.put(result.getName(), result);
        } else {
            // Optional results are printed and found by getPropertyResult, but they never change
            // the code and isValid and isComplete skip them.
            this.optionalPropertyResults.put(result.getName(), result);
        }

    }

    /**
     * Allows to set the result of the the immediate lower level.
     * 
     * @param subLevelResult the result to be set.
     */
    public void
        setSubFormResult(AdESLevelValidationResult subLevelResult) {
        // Once a non-null sub-level is set, any further call throws.
        if (this.subFormResult != null) {
            throw new IllegalArgumentException(
                "A sub result was already set!");
        }
        this.subFormResult = subLevelResult;
    }

    /**
     * Provides a string representation of the level, starting form the
     * current level.
     * If the signature is invalid the it just returns an info that invalid.
     * 
     * @return the result of the validation process as an easy to display
     *         string. This <code>String</code> contains all levels inside
     *         this instance and each of the property results represented
     *         in by the <code>AdESValidationPropertyResult</code>.
     */
    public String getInfo() {
        return this.toString();
    }

    /**
     * Returns a short message if the validation failed with an error or the
     * signature is cryptographically invalid; otherwise the results of this
     * level, its lower levels and their property results.
     * 
     * @return the string representation of this result
     */
    public String toString() {
        String result;
        
        // ERROR takes precedence; a failed cryptographic check prints only that verdict, without
        // any level details.
        if (resultCode.equals("ERROR")) {
            result = "Error during form validation";
        } else if (!isCryptographicallyValid()) {
            result = "Signature is cryptographically invalid";
        } else {
            // Depth 1 prints this level's line with no tab and its properties with one tab.
            result = buildString(1);
        }
        return result;
    }

    private String buildString(int level) {
        StringBuilder buffer = new StringBuilder(2048);
        String tabs = TABS.get(level);

        // The level line uses one tab less than its property lines; the sub-level is printed
        // before this level's properties, one tab deeper.
        buffer.append(TABS.get(level - 1));
        buffer.append(name).append(' ')
            .append("Result Code").append(": ")
            .append(resultCode).
            append(AdESConstants.LINE_SEPARATOR);
        if (subFormResult != null) {
            buffer.append(subFormResult.buildString(level + 1));
        }
        
        for(AdESPropertyValidationResult r : this.propertyResults.values()) {
            buffer.append(r.getInfo(tabs));
        }
        if (optionalPropertyResults.size() > 0) {
            // only when there are optional properties
            buffer.append(tabs).append("-----------OPTIONAL PROPERTIES -----------")
                .append(AdESConstants.LINE_SEPARATOR);
            
            for(AdESPropertyValidationResult o : optionalPropertyResults.values()) {            
                buffer.append(o.getInfo(tabs));
            }
        }
        return buffer.toString();
    }

    /**
     * Returns whether the signature was successfully cryptographically
     * validated.
     * <p>
     * This method does not check signature properties.
     * </p>
     * @return whether the signature was successfully cryptographically
     * validated.
     */
    public boolean isCryptographicallyValid() {
        return cryptographicallyValid;
    }

    /**
     * Sets the result of the cryptographical validation of the signature.
     * 
     */
    public void setCrypoValidationResult(boolean valid) {
        //propagate to the lower levels
        if (this.subFormResult != null) {
            // Lower levels are updated first, so the whole chain shares one cryptographic verdict.
            // false forces INVALID on every level; true leaves the result codes unchanged.
            this.subFormResult.setCrypoValidationResult(valid);
        }
        cryptographicallyValid = valid;
        if (!cryptographicallyValid) {
            this.resultCode = "INVALID";
        }
    }

    /**
     * Returns the result of the PKI validations.
     * The results returned by this method are filled by the validation engine
     * during the validation process.
     * 
     * @return the result of the PKI validations for all the validated objects.
     */
    public PKIResultsContainer getAdESPKIResults() {
        return this.adesPKIResults;
    }

    /**
     * Sets the result code of the objects that are validated at this
     * level.
     * 
     * @param resultCode the result that compiles the validation of all the
     *                   properties of this level
     */
    public void setResultCode(String resultCode) {
        // Only codes listed in AdESConstants.RESULTS are accepted.
        if (!AdESConstants.RESULTS.contains(resultCode)) {
            throw new IllegalArgumentException(
                resultCode + " not known result code");
        }
        this.resultCode = resultCode;
    }

    /**
     * The signature is complete as represented by this result, if it is
     * cryptographical valid and none of the properties of this and all the
     * lower levels has the result code INCOMPLETE.
     * 
     * @return if this validation result represents a complete form.
     */
    public boolean isComplete() {
        // Recomputed from the properties on every call, without reading resultCode; only
        // INCOMPLETE properties count, so an INVALID property does not make the form incomplete.
        if (!cryptographicallyValid) {
            return false;
        }
        boolean propertiesOK = true;
        for (AdESPropertyValidationResult r : this.propertyResults.values()) {
            if (r.getResultCode().equals("INCOMPLETE")) {
                propertiesOK = false;
                break;
            }
        }

        return (this.subFormResult == null || this.subFormResult.isComplete())
            && propertiesOK;
    }

    /**
     * The signature is valid as represented by this result, if it is
     * cryptographical valid and none of the properties of this and all the
     * lower levels has the result code INVALID.
     * 
     * @return if this validation result represents a valid form.
     */
    public boolean isValid() {
        // Recomputed from the properties on every call, without reading resultCode; only INVALID
        // properties count here, INCOMPLETE ones do not.
        if (!cryptographicallyValid) {
            return false;
        }
        boolean propertiesOK = true;
        for (AdESPropertyValidationResult r : this.propertyResults.values()) {
            if (r.getResultCode().equals("INVALID")) {
                propertiesOK = false;
                break;
            }
        }

        return (this.subFormResult == null || this.subFormResult.isValid())
            && propertiesOK;
    }

}
