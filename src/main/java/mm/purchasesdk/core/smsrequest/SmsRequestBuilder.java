package mm.purchasesdk.core.smsrequest;

import mm.purchasesdk.core.message.SignHolder;

/**
 * A request whose body is its toString().
 */
public abstract class SmsRequestBuilder extends SignHolder {
}
