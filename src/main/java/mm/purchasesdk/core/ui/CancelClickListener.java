/*
 * Handles the pay dialog's cancel button. It reports statistics events chosen by the order's
 * password and captcha needs and by the SDK's SMS, network and offline flags. Unless the activity
 * is finishing, it then dismisses the dialog, marks the pay service with result 401 and posts
 * message 5 to the dialog's UI handler.
 */
package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import mm.purchasesdk.core.stats.StatsReporter;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.core.net2.SdkConfig;

/**
 * 点击取消按钮
 *
 */
final class CancelClickListener implements View.OnClickListener {
    final PayDialog dialog;

    CancelClickListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View view) {
	// The password check comes first, so when both password and captcha are needed only the
	// password event is sent.
	if (dialog.orderInfo.getNeedPassword()) {
	    StatsReporter.sendEventWithMode(dialog.mContext, dialog.requestParams, StatsReporter.code1008);
	} else if (dialog.needCaptcha){
	    StatsReporter.sendEventWithMode(dialog.mContext,dialog.requestParams, StatsReporter.code1013);
	}
	// Event 1001 goes out only when SMS code is off, the network flag is on and the flow is not
	// offline; every other combination reports 2017.
	if(true!=SdkConfig.isSmsCodeOn()&&SdkConfig.getNetworkFlag()&&!SdkConfig.getOfflineFlag()){
		StatsReporter.sendEventWithMode(dialog.mContext,dialog.requestParams, StatsReporter.code1001);
	}else {
		StatsReporter.sendEventWithMode(dialog.mContext,dialog.requestParams, StatsReporter.code2017);
	}
        if (((Activity) dialog.mContext).isFinishing()) {
            PurchaseListenerProxy.logError("PurchaseDialog", "Activity is finished!");
            return;
        }
        dialog.dismiss();
        // The service's result and params are set before the message is posted, because the
        // service itself travels as the message object.
        dialog.payService.setResultCode(401);
        dialog.payService.setParams(null);
        dialog.requestParams.setMessage(null);
        Message message = dialog.uiHandler.obtainMessage();
        message.what = 5;
        message.arg1 = 401;
        message.obj = dialog.payService;
        message.arg1 = 401;
        message.sendToTarget();
    }
}
