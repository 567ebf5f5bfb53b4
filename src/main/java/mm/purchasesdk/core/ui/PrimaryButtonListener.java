/*
 * Handles the result dialog's action button in two modes keyed on its label. With the retry label,
 * which PurchaseResultDialog sets for codes 403, 404 and 115, it reports code1007, closes the
 * dialog and posts message what 0 with the PurchaseOrder to retryHandler. Otherwise it reports an
 * event, closes the dialog and posts the result as what 5 to resultHandler.
 */
package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.core.net2.SdkConfig;
import mm.purchasesdk.core.stats.StatsReporter;

final class PrimaryButtonListener implements View.OnClickListener
{
    final PurchaseResultDialog dialog;

    PrimaryButtonListener(PurchaseResultDialog dialog)
    {
        this.dialog = dialog;
    }
    
    public final void onClick(View v)
    {
        // The mode depends on exact label text, so the label string here and in
        // PurchaseResultDialog must stay identical.
        if (dialog.actionButton.getText().equals("重 新 购 买"))
        {
            if (((Activity) dialog.mContext).isFinishing())
            {
                PurchaseListenerProxy.logError("ResultDialog", "Activity is finished!");
            }
            else
            {
                StatsReporter.sendEventWithMode(dialog.mContext, dialog.requestParams, StatsReporter.code1007);
                dialog.dismiss();

                Message msg = dialog.retryHandler.obtainMessage();
                msg.what = 0;
                msg.obj = dialog.resultCallback;
                msg.arg1 = 0;
                msg.sendToTarget();
            }
        }
        else
        {
            // Online, 101 and 102 give code1004, 104 gives code2016 and others code1006; offline,
            // 101 and 102 give code2019 and all others, 104 included, give code2021.
            if (SdkConfig.getNetworkFlag())
            {
                if (dialog.mResultCode == 102 || dialog.mResultCode == 101)
                {
                    StatsReporter.sendEventWithMode(dialog.mContext, dialog.requestParams, StatsReporter.code1004);
                }
                else if (dialog.mResultCode == 104)
                {
                    StatsReporter.sendEventWithMode(dialog.mContext, dialog.requestParams, StatsReporter.code2016);
                }
                else
                {
                    StatsReporter.sendEventWithMode(dialog.mContext, dialog.requestParams, StatsReporter.code1006);
                }
                // Unlike the retry path, the event is already sent when this finishing check runs,
                // so a finishing activity still reports but receives no result message.
                if (((Activity) dialog.mContext).isFinishing())
                {
                    PurchaseListenerProxy.logError("ResultDialog", "Activity is finished!");
                    return;
                }
            }
            else
            {
                if (dialog.mResultCode == 102 || dialog.mResultCode == 101)
                {
                    StatsReporter.sendEventWithMode(dialog.mContext, dialog.requestParams, StatsReporter.code2019);
                }
                else
                {
                    StatsReporter.sendEventWithMode(dialog.mContext, dialog.requestParams, StatsReporter.code2021);
                }
                if (((Activity) dialog.mContext).isFinishing())
                {
                    PurchaseListenerProxy.logError("ResultDialog", "Activity is finished!");
                    return;
                }
            }
            dialog.dismiss();
            // Stored on the order so the what 5 receiver reads code and map from msg.obj.
            dialog.resultCallback.setResultCode(dialog.mResultCode);
            dialog.resultCallback.setParams(dialog.returnObject);

            Message msg = dialog.resultHandler.obtainMessage();
            msg.what = 5;
            msg.obj = dialog.resultCallback;
            msg.arg1 = dialog.mResultCode;
            msg.sendToTarget();
        }
    }
}
