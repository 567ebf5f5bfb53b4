package mm.purchasesdk.fingerprint;

/**
 * A signature could not be checked.
 */
public class SignatureException extends Exception {

    public SignatureException(String message) {
        super(message);
    }
}
