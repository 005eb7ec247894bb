/*
 * Checked exception for level validation failures, carrying a message and an optional cause.
 */
package iaik.validation.exception;

public class CPXLevelValidationException extends Exception {

    public CPXLevelValidationException(Throwable ex, String s) {
        super(s, ex);
    }

    public CPXLevelValidationException(String s) {
        this(null, s);
    }
}
