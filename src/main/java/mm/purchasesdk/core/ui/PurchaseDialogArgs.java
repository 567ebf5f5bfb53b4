/*
 * Holds the inputs a purchase dialog is built from. Every field except the final owner stays null
 * or 0 until package code assigns it.
 */
package mm.purchasesdk.core.ui;

import android.content.Context;
import android.os.Handler;

import mm.purchasesdk.core.PurchaseOrder;
import mm.purchasesdk.core.message.AppState;
import mm.purchasesdk.core.message.RequestParams;

final class PurchaseDialogArgs {
    AppState appState;
    Context context;
    PurchaseOrder order;
    int code;
    Handler resultHandler;
    Handler callbackHandler;
    final DialogManager owner;
    RequestParams requestParams;
    private PurchaseDialogArgs(DialogManager dialogmanager, byte marker) {
        this.owner = dialogmanager;
    }

    /**
     * Delegates to the private constructor, so owner is the only field set here.
     */
    PurchaseDialogArgs(DialogManager dialogmanager) {
        this(dialogmanager, (byte) 0);
    }
}
