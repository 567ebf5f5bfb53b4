/*
 * Handles the result dialog's close control: it reports a statistics event chosen from the result
 * code and network flag, closes the dialog and the waiting dialog, then delivers the result to
 * resultHandler as message what 5 carrying the PurchaseOrder. It reads the dialog's
 * package-private fields at click time.
 */
package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.core.net2.SdkConfig;
import mm.purchasesdk.core.stats.StatsReporter;

final class CloseButtonListener implements View.OnClickListener
{
    final PurchaseResultDialog dialog;
    
    CloseButtonListener(PurchaseResultDialog dialog)
    {
        this.dialog = dialog;
    }
    
    public final void onClick(View v)
    {
        // A finishing activity ends the click here, so no event is sent and no result message is
        // posted.
        if (((Activity) dialog.mContext).isFinishing())
        {
            PurchaseListenerProxy.logError("ResultDialog", "Activity is finished!");
            return;
        }

        // Event choice: 104 always gives code2017; 102 gives code1003 online and code2018 offline;
        // every other code, 101 included, gives code1005 online and code2001 offline.
        if (dialog.mResultCode == 102 || dialog.mResultCode == 104)
        {
            if (SdkConfig.getNetworkFlag())
            {
                if (dialog.mResultCode == 104)
                {
                    StatsReporter.sendEventWithMode(dialog.mContext, dialog.requestParams, StatsReporter.code2017);
                }
                else
                {
                    StatsReporter.sendEventWithMode(dialog.mContext, dialog.requestParams, StatsReporter.code1003);
                }
            }
            else
            {
                if (dialog.mResultCode == 104)
                {
                    StatsReporter.sendEventWithMode(dialog.mContext, dialog.requestParams, StatsReporter.code2017);
                }
                else
                {
                    StatsReporter.sendEventWithMode(dialog.mContext, dialog.requestParams, StatsReporter.code2018);
                }
            }
        }
        else
        {
            if (SdkConfig.getNetworkFlag())
            {
                StatsReporter.sendEventWithMode(dialog.mContext, dialog.requestParams, StatsReporter.code1005);
            }
            else
            {
                StatsReporter.sendEventWithMode(dialog.mContext, dialog.requestParams, StatsReporter.code2001);
            }
        }
        // Unlike the main button, closing also dismisses the waiting dialog before the result is
        // posted with what 5.
        dialog.dismiss();
        dialog.dialogEventHandler.dismissWaitingDialog();

        // The code and result map are stored on the order before posting, because the receiver
        // gets them only through msg.obj.
        dialog.resultCallback.setResultCode(dialog.mResultCode);
        dialog.resultCallback.setParams(dialog.returnObject);

        Message msg = dialog.resultHandler.obtainMessage();
        msg.what = 5;
        msg.arg1 = dialog.mResultCode;
        msg.obj = dialog.resultCallback;
        msg.arg1 = dialog.mResultCode;
        msg.sendToTarget();
    }
}
