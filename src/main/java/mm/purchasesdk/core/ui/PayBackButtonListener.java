/*
 * Handles clicks on the web payment dialog's back and finish toolbar buttons. It shows the waiting
 * dialog and records a pending result for the clicked button. It then copies the dialog's result
 * code and extra data into its order and posts that order to the dialog's result handler.
 */
package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import mm.purchasesdk.core.PurchaseOrder;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.core.net2.SdkConfig;

final class PayBackButtonListener implements View.OnClickListener {

    final WebViewDialog webViewDialog;

    PayBackButtonListener(WebViewDialog dialog) {
        webViewDialog = dialog;
    }

    public final void onClick(View v) {
        // Once the Activity is finishing, nothing happens: no waiting dialog and no message.
        if (((Activity) webViewDialog.mContext).isFinishing()) {
            PurchaseListenerProxy.logError("WebViewLayout", "Activity is finished!");
            return;
        }
        webViewDialog.payHelper.showWaitingDialog(webViewDialog.mContext);
        int buttonId = v.getId();
        Message msg = webViewDialog.resultHandler.obtainMessage();
        // Id 1 is the back button and id 2 the finish button, as WebViewDialog assigns them; any
        // other id skips setPendingResult, but the message below is still sent.
        switch (buttonId) {
            case 1: // KAlipayBackButtonType
                PurchaseListenerProxy.logDebug("WebViewLayout", "onClick KAlipayBackButtonType");
                PurchaseOrder.setPendingResult(1);
                break;
            case 2: // KAlipayFinishButtonType
                PurchaseListenerProxy.logDebug("WebViewLayout", "onClick KAlipayFinishButtonType");
                PurchaseOrder.setPendingResult(2);
                break;
        }
        webViewDialog.payCallback.setResultCode(webViewDialog.mResultCode);
        webViewDialog.payCallback.setParams(webViewDialog.extraData);
        SdkConfig.setInitFlag(true);
        msg.what = 2;
        msg.arg1 = 2;
        msg.obj = webViewDialog.payCallback;
        // The message was obtained from resultHandler, so sendToTarget queues it to that handler
        // to be handled on its Looper's thread.
        msg.sendToTarget();
    }
}
