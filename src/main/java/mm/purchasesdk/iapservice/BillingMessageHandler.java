package mm.purchasesdk.iapservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import mm.purchasesdk.core.PurchaseManager;
import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.net2.SdkConfig;

final class BillingMessageHandler extends Handler {
	
	/**
	 * 所属的计费活动。
	 */
	final BillingLayoutActivity activity;
	
	
	
	
	/**
	 * 构造函数，传入他的活动。
	 * @param activity
	 */
	BillingMessageHandler(BillingLayoutActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 负责处理后台服务发送回来的消息。
	 */
	@Override
	public final void handleMessage(Message msg){
		super.handleMessage(msg);
		SdkConfig.setPendingMessage(msg);
		// Each incoming message replaces the reply target, so later sends go to whoever sent last.
		this.activity.mMessengerFS = msg.replyTo;
		
		RequestParams reqParams = new RequestParams();
		Bundle bundle = msg.getData();
		reqParams.fromBundle(bundle);
		
		SdkConfig.setCallbackUrl(reqParams.getClassSha1());
		String paycode = bundle.getString("PAYCODE");
		String timeStamp = bundle.getString("TIMESTAMP");
		
		// Code 3 starts the order; code 6 is the app's answer to the pay question, which opens the
		// pay screen. Other codes still update the pending message, reply target and callback URL
		// above.
		switch (msg.what) {
		case 3:
			// The manager is created lazily on the first code 3 message and reused after that.
			if (this.activity.mPurchase == null) {
				this.activity.mPurchase = new PurchaseManager();
			}
			try {
				this.activity.mPurchase.startOrder(this.activity, paycode, reqParams.getOrderCount(), timeStamp,
						reqParams.getNextCycle(), reqParams, this.activity.mMessengerFS,
						this.activity.handlerMessenger, this.activity.mDialogManager);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 6:
			try {
				this.activity.mPurchase.showResult(msg, reqParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
