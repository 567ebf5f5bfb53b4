/*
 * Saves the last showPayDialog arguments for DialogManager to replay; only the owner is fixed at
 * construction, and the manager sets the other fields directly.
 */
package mm.purchasesdk.core.ui;

import android.content.Context;

import mm.purchasesdk.core.message.AppState;
import mm.purchasesdk.core.message.RequestParams;

final class PayDialogContext {
    RequestParams requestParams;
    AppState appState;
    Context context;
    final DialogManager owner;

    private PayDialogContext(DialogManager dialogmanager, byte marker) {
        this.owner = dialogmanager;
    }

    PayDialogContext(DialogManager dialogmanager) {
        this(dialogmanager, (byte) 0);
    }
}
