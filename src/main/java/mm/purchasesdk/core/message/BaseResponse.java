/*
 * Base for parsed server responses, holding a signature, payload and error message that subclasses
 * fill in from parse2.
 */
package mm.purchasesdk.core.message;

public class BaseResponse {
	/**
	 * Parses nothing and reports failure; XmlResponseParser overrides it.
	 */
	public boolean parse2(String data, RequestParams params) throws Exception {
		return false;
	}
	
	private String signature = null;
	public final String getSignature() {
		return signature;
	}

	public final void setSignature(String signature) {
		this.signature = signature;
	}

	private String payload = null;
	public String getPayload() {
		return payload;
	}


	public void setPayload(String payload) {
		this.payload = payload;
	}
	
	private String errMsg;
	public String getErrMsg() {
		return errMsg;
	}

	public final void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
