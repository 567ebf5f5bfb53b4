package mm.purchasesdk.core.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

final class ClearTextOnKeyListener implements android.view.View.OnKeyListener
{

    final PurchaseDialog dialog;

    ClearTextOnKeyListener(PurchaseDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * v must be an EditText. Returns false so normal key handling continues.
     */
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_CLEAR) {
            ((EditText) v).setText("");
        }
        return false;
    }
}
