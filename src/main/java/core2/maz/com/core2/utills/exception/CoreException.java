package core2.maz.com.core2.utills.exception;

/**
 * App level failure carrying the server or app error code next to a message that can be shown to
 * the user.
 */
public class CoreException extends Exception {

    private final String exceptionCode;
    private final String exceptionMessage;

    public CoreException(String exceptionCode, String exceptionMessage) {
        // The message also goes to Exception, so getMessage and getExceptionMessage give the same
        // text.
        super(exceptionMessage);
        this.exceptionCode = exceptionCode;
        this.exceptionMessage = exceptionMessage;
    }

    public String getExceptionCode() {
        return exceptionCode;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }
}
