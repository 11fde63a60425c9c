/*
 * Carries a validation message with an optional integer code; the one-argument constructor leaves
 * the code at 0.
 */
package core2.maz.com.core2.data.model;

public class ValidationError {
    private String validationErrorMessage;

    private int validationErrorCode;

    public ValidationError(String msg) {
        this.validationErrorMessage = msg;
    }


    public ValidationError(int validationErrorCode, String validationErrorMessage) {
        this.validationErrorCode = validationErrorCode;
        this.validationErrorMessage = validationErrorMessage;
    }

    /**
     * setErrorMessage and getValidationMessage both work on validationErrorMessage, despite their
     * different names.
     */
    public void setErrorMessage(String errorMessage) {
        this.validationErrorMessage = errorMessage;
    }

    public String getValidationMessage() {
        return validationErrorMessage;
    }

    public int getValidationErrorCode() {
        return validationErrorCode;
    }

    public void setValidationErrorCode(int validationErrorCode) {
        this.validationErrorCode = validationErrorCode;
    }
}
