package iaik.validation.results;

import iaik.validation.utils.AdESConstants;

/**
 * Result for one property: a name, a code that starts VALID and only worsens, and a text list of
 * checked objects. Equality and hash use only the name.
 */
public class AdESPropertyValidationResult {
    private static final String OBJECT_PREFIX = AdESConstants.LINE_SEPARATOR+"\t o ";
    private static final String DETAIL_PREFIX = AdESConstants.LINE_SEPARATOR+"\t\t - ";
    private static final String EXTRA_PREFIX = AdESConstants.LINE_SEPARATOR+"\t\t\t + ";

    /**
     * The name of the property.    
     */
    protected String name_;
    /**
     * The result code of the property.
     */
    private String resultCode;
    /**
     * The details of the result, for example
     * which object was not valid/ complete.
     */
    private StringBuilder details;

    public AdESPropertyValidationResult(String propertyName) {
        this.name_ = propertyName;
        resultCode = "VALID";
        details = new StringBuilder();
    }

    public void setResultCode(String resultCode) {
        if (!AdESConstants.RESULTS.contains(resultCode)) {
            throw new IllegalArgumentException(
                resultCode + " not known result code");
        }
        this.resultCode = resultCode;
    }

    /**
     * Any code other than VALID counts toward the overall result.
     */
    public void addSubResult(String resultObject, String resultObjectCode) {
        addSubResult(
                resultObject,
                resultObjectCode,
                !resultObjectCode.equals("VALID"));
    }

    /**
     * @param resultObject the description of the checked object
     * @param resultObjectCode the result code of the checked object
     * @param changeResultCode - indicates whether the new result code
     * must affect the overall result.
     */
    public void addSubResult(String resultObject, String resultObjectCode, boolean changeResultCode) {
        // INVALID overrides anything and INCOMPLETE only replaces VALID; other codes such as ERROR
        // are written to the details but change nothing.
        if (changeResultCode) {
            if ("INVALID".equals(resultObjectCode)) {
                this.resultCode = "INVALID";
            } else if (("INCOMPLETE".equals(resultObjectCode)
                    && "VALID".equals(this.resultCode))) {
                this.resultCode = "INCOMPLETE";
            }
        }

        details.append(OBJECT_PREFIX)
            .append(resultObject)
            .append(" --> ")
            .append(resultObjectCode);
    }

    public void addSubResult(AdESPropertyValidationResult subResult, boolean changeResultCode) {
        if (subResult == null) {
            throw new NullPointerException(
                "result must not be null");
        }
        // equals compares names, so a sub-result with this property's name is rejected too.
        if (subResult.equals(this)) {
            throw new IllegalArgumentException(
                "Cannot set the same property as sub property");
        }
        if (changeResultCode) {
            if (subResult.getResultCode().equals("INVALID")) {
                this.resultCode = "INVALID";
            } else if (subResult.getResultCode().equals("INCOMPLETE")
                    && this.resultCode.equals("VALID")) {
                this.resultCode = "INCOMPLETE";
            }
        }

        /*
         * post process the string of the object
         */
        String[] pieces =
            subResult.toString().split(OBJECT_PREFIX);

        /*
         * adds the content, one indentation level deeper
         */
        details.append(OBJECT_PREFIX);
        // The sub-result's text moves one level deeper: its header becomes an object line, its
        // objects become details and its details become extras. E.g. "S VALID\n\t o a --> VALID"
        // is appended as "\n\t o S VALID\n\t\t - a --> VALID".
        details.append(pieces[0]);

        for (int i = 1; i < pieces.length; i++) {
            String[] pieces2 =
                pieces[i].split(DETAIL_PREFIX);
            details.append(DETAIL_PREFIX);
            details.append(pieces2[0]);
            for (int j = 1; j < pieces2.length; j++) {
                details.append(EXTRA_PREFIX);
                details.append(pieces2[j]);
            }
        }

    }

    /**
     * Add a new sub-result for the current property. The result of the
     * sub-result affects the overall result of the validation.
     * 
     * @param subResult the result to add
     */
    public void
        addSubResult(AdESPropertyValidationResult subResult) {
        addSubResult(subResult, true);
    }

    /**
     * Returns the RESULT for the property.
     * 
     * @return the RESULT for the property represented by this
     *         instance.
     */
    public String getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        // Each details entry starts with a line separator, so every checked object prints on its
        // own line.
        return name_ + " " + resultCode + details.toString();
    }

    public String getInfo() {
        return this.toString();
    }
    
    /**
     * Prefixes each line of toString with tabs and ends it with the line separator.
     */
    String getInfo(String tabs) {
        StringBuilder result = new StringBuilder(2048);
        String[] pieces = this.toString().split("\n");
        for (String s : pieces) {
            result.append(tabs).append(s).append(AdESConstants.LINE_SEPARATOR);
        }
        return result.toString();
    }

    public String getName() {
        return this.name_;
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }

        if (obj instanceof AdESPropertyValidationResult) {
            return ((AdESPropertyValidationResult)obj).name_.equals(name_);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.name_.hashCode();
    }
}
