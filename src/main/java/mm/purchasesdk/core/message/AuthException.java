/*
 * Unchecked exception for a failed request step. The numeric constructor copies the status into
 * both code fields; the message-only one leaves both at 0.
 */
package mm.purchasesdk.core.message;

/**
 * A failed request step, carrying its status code.
 */
public class AuthException extends RuntimeException {

    public final int code;
    public final int errorCode;

    public AuthException(int code) {
        super("status " + code);
        this.code = code;
        this.errorCode = code;
    }

    public AuthException(String message) {
        super(message);
        this.code = 0;
        this.errorCode = 0;
    }
}
