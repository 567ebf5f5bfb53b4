/*
 * Holds the inputs a result dialog is built from, including retry and result handlers and a raw
 * params map. Only owner is set on construction.
 */
package mm.purchasesdk.core.ui;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

import mm.purchasesdk.core.PurchaseOrder;
import mm.purchasesdk.core.message.RequestParams;

final class ResultDialogArgs {
    Context context;
    RequestParams requestParams;
    PurchaseOrder order;
    int code;
    Handler retryHandler;
    Handler resultHandler;
    HashMap params;
    final DialogManager owner;

    private ResultDialogArgs(DialogManager dialogmanager, byte marker) {
        this.owner = dialogmanager;
    }

    /**
     * Only owner is set, through the private constructor.
     */
    ResultDialogArgs(DialogManager dialogmanager) {
        this(dialogmanager, (byte) 0);
    }
}
