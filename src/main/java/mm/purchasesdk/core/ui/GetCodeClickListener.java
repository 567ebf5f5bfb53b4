/*
 * Handles a tap on the get-code button. It reports a stats event chosen by network mode, sends an
 * SMS-code request for the dialog's session, clears the purchase-in-progress flag, then disables
 * the button and starts its countdown.
 */
package mm.purchasesdk.core.ui;

import android.view.View;

import mm.purchasesdk.core.stats.StatsReporter;
import mm.purchasesdk.core.net2.SdkConfig;
import mm.purchasesdk.core.smsrequest.SmsRequestFactory;

final class GetCodeClickListener implements View.OnClickListener {
    final PayDialog dialog;

    GetCodeClickListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View view) {
	// This uses the same network-mode test as the captcha refresh, but with its own pair of event
	// codes.
	if(SdkConfig.getNetworkFlag()&&!SdkConfig.getOfflineFlag())
	{
    		StatsReporter.sendEventWithMode(dialog.mContext,dialog.requestParams, StatsReporter.code1012);
	}
	else{
	StatsReporter.sendEventWithMode(dialog.mContext, dialog.requestParams,StatsReporter.code2007);
	}
	    // The request is built from the session id of the current order info, so it needs the id
	    // the server already returned for this pay screen.
	    SmsRequestFactory smsReqFactory = new SmsRequestFactory(dialog.mContext, dialog.orderInfo.getSessionId(),dialog.requestParams);
	    smsReqFactory.sendSmsRequest(dialog.mContext,dialog.requestParams);
	SdkConfig.setPurchaseInProgress(false);
        // The button is disabled before the countdown starts, so a second tap cannot send another
        // code request while the timer runs.
        dialog.disableSendButton();
        PayDialog.startCountdown(dialog, view);
    }
}
