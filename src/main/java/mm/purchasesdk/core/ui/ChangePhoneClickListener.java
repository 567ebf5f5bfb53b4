package mm.purchasesdk.core.ui;

import android.view.View;
import android.view.View.OnClickListener;
import mm.purchasesdk.core.stats.StatsReporter;

final class ChangePhoneClickListener implements OnClickListener {
    final PayDialog dialog;

    ChangePhoneClickListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The stats event is sent before submitting. The dialog is dismissed only after showPurchaseDialog
     * returns.
     */
    public final void onClick(View v) {
        StatsReporter.sendEventWithMode(dialog.mContext, dialog.requestParams, StatsReporter.code2006);
        dialog.dialogManager.showPurchaseDialog(dialog.mContext, 0, dialog.payService, dialog.callbackHandler, dialog.uiHandler, dialog.requestParams, dialog.orderInfo);
        dialog.dismiss();
    }
}
