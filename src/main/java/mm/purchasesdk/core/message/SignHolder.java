/*
 * Keeps one SignView, null until set, next to a signature builder.
 */
package mm.purchasesdk.core.message;

import android.content.Context;

import com.ccit.mmwlan.vo.SignView;

public class SignHolder {
	private SignView signView = null;

	public final SignView getSignView() {
		return signView;
	}
	
	public final void setSignView(SignView signView) {
		this.signView = signView;
	}

	/**
	 * Returns null for every context and params here.
	 */
	public String buildSignature(Context context, RequestParams params){
		return null;
	}
}
