package mm.purchasesdk.core.ui;

import android.view.View;

import mm.purchasesdk.core.stats.StatsReporter;

final class PurchaseConfirmListener implements android.view.View.OnClickListener
{

    final PurchaseDialog dialog;

    PurchaseConfirmListener(PurchaseDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        // The stats event is sent first, then the dialog closes before onBillingFinish gets the order
        // info.
        StatsReporter.sendEventWithMode(dialog.mContext, dialog.requestParams, StatsReporter.code2002);
        dialog.dismiss();
        dialog.purchaseInfo.onBillingFinish(dialog.requestParams, dialog.mContext, dialog.dialogManager);
    }
}
