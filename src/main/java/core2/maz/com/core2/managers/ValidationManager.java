package core2.maz.com.core2.managers;

import android.text.TextUtils;
import android.util.Patterns;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.model.ValidationError;

/**
 * Field checks of the login, print subscriber and help forms. The validate methods return null
 * when the value is fine, else the error to show on the field.
 */
public class ValidationManager {

    /**
     * The codes let callers tell a blank field from a malformed address.
     */
    public static final int ERROR_CODE_EMPTY = 1;
    public static final int ERROR_CODE_INVALID_EMAIL = 2;

    /**
     * True for a well formed e-mail address.
     */
    public static boolean isValidEmail(String email) {
        // The value is trimmed before matching, so surrounding spaces still pass. Null or empty
        // gives false.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * A required e-mail field: must be filled and well formed.
     */
    public static ValidationError validateEmailId(String email) {
        // Whitespace only counts as blank and yields ERROR_CODE_EMPTY, not the invalid e-mail
        // error.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(email.trim())) {
            return new ValidationError(ERROR_CODE_EMPTY, MyApplication.getAppContext().getString(R.string.validation_blank_field_email));
        }
        if (!isValidEmail(email)) {
            return new ValidationError(ERROR_CODE_INVALID_EMAIL, MyApplication.getAppContext().getString(R.string.validation_invalid_email_msg));
        }
        return null;
    }

    /**
     * Any other required field of the print subscriber forms: must not be blank.
     */
    public static ValidationError validatePrintSubFields(String value) {
        // Whitespace only counts as blank.
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(value.trim())) {
            return new ValidationError(ERROR_CODE_EMPTY, MyApplication.getAppContext().getString(R.string.validation_blank_field));
        }
        return null;
    }
}
