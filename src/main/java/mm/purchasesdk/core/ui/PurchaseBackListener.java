/*
 * Handles the Back click on the purchase dialog. Unless the host Activity is finishing, it reports
 * stats event code2001, closes the dialog and hands the purchase info to the dialog's callback
 * handler.
 */
package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.core.stats.StatsReporter;

final class PurchaseBackListener implements android.view.View.OnClickListener
{

    final PurchaseDialog dialog;

    PurchaseBackListener(PurchaseDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        // mContext must be an Activity, or this cast throws ClassCastException.
        if (((Activity) dialog.mContext).isFinishing()) {
            PurchaseListenerProxy.logError("PurchaseDialog", "Activity is finished!");
            return;
        }
        StatsReporter.sendEventWithMode(dialog.mContext, dialog.requestParams, StatsReporter.code2001);
        // The dialog is dismissed before what=5, arg1=710 is posted. Nothing is sent once the
        // Activity is finishing.
        dialog.dismiss();
        Message msg = dialog.callbackHandler.obtainMessage();
        msg.what = 5;
        msg.arg1 = 710;
        // Carrying purchaseInfo lets the receiving handler tell which purchase was backed out of.
        msg.obj = dialog.purchaseInfo;
        msg.sendToTarget();
    }
}
