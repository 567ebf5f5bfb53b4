package mm.purchasesdk.fingerprint;

/**
 * A verification was asked with a missing certificate, content or signature.
 */
public class VerifyException extends SignatureException {

    public VerifyException(String message) {
        super(message);
    }
}
