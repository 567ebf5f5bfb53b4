/*
 * Handles the pay dialog's confirm button. It records a start time, checks the captcha and
 * password input, reports statistics events and sets the platform type from the pay mode. It then
 * shows the waiting dialog and posts message 2, with the inputs in a Bundle, to the dialog's
 * callback handler. A failed check shows a short toast and returns before anything is sent.
 */
package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import mm.purchasesdk.core.stats.StatsReporter;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.core.net2.SdkConfig;

/**
 * 点击确认按钮
 *
 */
final class SubmitClickListener implements View.OnClickListener {
    final PayDialog dialog;

    SubmitClickListener(PayDialog dialog) {
        this.dialog = dialog;
    }

	public final void onClick(View view) {
		StatsReporter.recordStartTime();
        	StatsReporter.mode=3;
            // While pendingFlag is set, a tap only reports event 1002 and submits nothing.
            if (dialog.pendingFlag) {
            	StatsReporter.sendEventWithMode(dialog.mContext,dialog.requestParams, StatsReporter.code1002);
                return;
            }
            
            //判断是否需要验证码
            if (dialog.orderInfo.getNeedCaptcha()) {
        	StatsReporter.sendEventWithMode(dialog.mContext,dialog.requestParams, StatsReporter.code1014);
            	String answerStr = dialog.answerInput.getText().toString();
            	// The trimmed answer is written back, so a field holding only spaces counts as
            	// empty below.
            	dialog.answerInput.setText(answerStr.trim());
                if (dialog.answerInput != null) {
                    if (dialog.answerInput.getText()
                            .toString().length() == 0) {
                        Toast.makeText(dialog.mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            				
        	
            }
            if (dialog.orderInfo.getNeedPassword()) {
        	StatsReporter.sendEventWithMode(dialog.mContext,dialog.requestParams, StatsReporter.code1009);
                if (dialog.passwordInput != null) {
                    // An empty password blocks submission only while the field is on screen; a
                    // hidden field is submitted as it is.
                    if (dialog.passwordInput.isShown()) {
                        if (dialog.passwordInput.getText().toString().length() == 0) {
                            Toast.makeText(dialog.mContext, "请输入支付密码", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            }
	    // A missing dynamic answer is sent as an empty string rather than null.
	    String dyMark = dialog.requestParams.getDyAnswer();
	    if (dyMark==null) {
		dyMark = "";
	    }
	    // Because && binds tighter than ||, event 1011 is sent whenever the offline flag is off,
	    // or when SMS code and the network flag are both on.
	    if(true==SdkConfig.isSmsCodeOn()&&SdkConfig.getNetworkFlag()||!SdkConfig.getOfflineFlag()){
	StatsReporter.sendEventWithMode(dialog.mContext,dialog.requestParams, StatsReporter.code1011);
	}
	// Likewise, 2019 is sent when offline, or when SMS code is on without network; otherwise 1002
	// is sent. E.g. online, not offline and SMS code off sends 1011 and then 1002.
	if(true==SdkConfig.isSmsCodeOn()&&!SdkConfig.getNetworkFlag()||SdkConfig.getOfflineFlag()) {
				StatsReporter.sendEventWithMode(dialog.mContext,dialog.requestParams, StatsReporter.code2019);
		}else {
				StatsReporter.sendEventWithMode(dialog.mContext,dialog.requestParams, StatsReporter.code1002);
		}
        if (((Activity) dialog.mContext).isFinishing()) {
            PurchaseListenerProxy.logError("PurchaseDialog", "Activity is finished!");
            return;
        }
			// Pay modes 0 and 2 both set platform type "1" and mode 1 sets "3"; any other mode
			// leaves the type unchanged.
			if(0 == PayDialog.getPayMode()){
				PurchaseListenerProxy.logError("PurchaseDialog","getPayType = 0");
				SdkConfig.setPlatformType("1");
			}else if(1 == PayDialog.getPayMode()){
				PurchaseListenerProxy.logError("PurchaseDialog","getPayType = 1");
				SdkConfig.setPlatformType("3");
			}else if(2 == PayDialog.getPayMode()){
				PurchaseListenerProxy.logError("PurchaseDialog","getPayType = 2");
				SdkConfig.setPlatformType("1");
			}
        
        // The waiting dialog goes up before the message is posted and stays until a later
        // DialogManager call closes it.
        dialog.dialogManager.showWaitingDialog(dialog.mContext);
        Bundle bundle = new Bundle();
        bundle.putString("dyMark", dyMark);
        bundle.putString("CheckAnswer", dialog.getCaptchaAnswer());
        bundle.putString("CheckId", dialog.orderInfo.getCheckId());
        bundle.putString("Password", dialog.getPassword());
        bundle.putString("SessionId", dialog.orderInfo.getSessionId());
        bundle.putInt("OrderCount", dialog.orderInfo.getOrderCount());
        bundle.putBoolean("multiSubs", dialog.orderInfo.getEnabled());
        bundle.putBoolean("NeedPasswd", dialog.orderInfo.getNeedPassword());
        bundle.putBoolean("NeedInput", dialog.orderInfo.getNeedCaptcha());
        bundle.putString("RandomPwd", dialog.getSmsCode());
        // The message carries arg1 = 1 and the pay service as its object. The Bundle holds every
        // input along with the order's session id, check id, count and flags.
        Message message = dialog.callbackHandler.obtainMessage();
        message.what = 2;
        message.obj = dialog.payService;
        message.arg1 = 1;
        message.setData(bundle);
        message.sendToTarget();
    }
}
