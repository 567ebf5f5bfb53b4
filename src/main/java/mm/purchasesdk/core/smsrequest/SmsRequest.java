/*
 * The request body is toString, which places the session id inside a fixed XML template.
 * setRequestParam must be called first; otherwise the SessionID element holds the text null.
 */
package mm.purchasesdk.core.smsrequest;

/**
 * The SMS-code request of a pay session.
 */
public final class SmsRequest extends SmsRequestBuilder {

    private String requestParam;

    public void setRequestParam(String sessionId) {
        this.requestParam = sessionId;
    }

    @Override
    public String toString() {
        return "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><SmsCodeReq><MsgType>SmsCodeReq</MsgType>"
                + "<SessionID>" + requestParam + "</SessionID></SmsCodeReq>";
    }
}
