package mm.purchasesdk.core.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

final class ClearEditListener implements View.OnKeyListener {
    final PurchaseDialog2 dialog;

    ClearEditListener(PurchaseDialog2 purchasedialog2) {
        this.dialog = purchasedialog2;
    }

    public final boolean onKey(View view, int i, KeyEvent keyevent) {
        if (i == 28) {
            ((EditText) view).setText("");
        }
        return false;
    }
}
