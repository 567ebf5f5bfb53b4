/*
 * Handles a tap on the captcha refresh control. It reports a stats event chosen by network mode,
 * shows the progress bar in place of the captcha and its failure view, then queues message what=4
 * carrying the pay service to the dialog's callback handler.
 */
package mm.purchasesdk.core.ui;

import android.os.Message;
import android.view.View;

import mm.purchasesdk.core.stats.StatsReporter;
import mm.purchasesdk.core.net2.SdkConfig;

final class CaptchaRefreshClickListener implements View.OnClickListener {
    final PayDialog dialog;

    CaptchaRefreshClickListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View view) {
	// The first event code is sent only when the network flag is set and offline is off; every
	// other case sends the second code.
	if(SdkConfig.getNetworkFlag()&&!SdkConfig.getOfflineFlag())
	{
    		StatsReporter.sendEventWithMode(dialog.mContext,dialog.requestParams,StatsReporter.code1015 );
	}
	else{
	StatsReporter.sendEventWithMode(dialog.mContext, dialog.requestParams,StatsReporter.code2008);
	}
        dialog.progressBar.setVisibility(View.VISIBLE);
        // Both the old captcha and the failure view are hidden, so only the progress bar shows
        // while a new captcha is requested.
        dialog.refreshFailView.setVisibility(View.GONE);
        dialog.captchaView.setVisibility(View.GONE);
        Message message = dialog.callbackHandler.obtainMessage();
        message.what = 4;
        message.obj = dialog.payService;
        message.sendToTarget();
    }
}
