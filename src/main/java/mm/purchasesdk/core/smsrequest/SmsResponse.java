package mm.purchasesdk.core.smsrequest;

import mm.purchasesdk.core.message.BaseResponse;

/**
 * The SMS-code reply: its ReturnCode as the signature and its ErrorMsg.
 */
public final class SmsResponse extends BaseResponse {
}
