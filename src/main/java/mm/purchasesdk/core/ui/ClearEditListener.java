/*
 * Empties an EditText when the clear key is pressed; returning false leaves the key event
 * unconsumed for other handlers.
 */
package mm.purchasesdk.core.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

final class ClearEditListener implements View.OnKeyListener {
    final PayDialog dialog;

    ClearEditListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    public final boolean onKey(View view, int keyCode, KeyEvent keyevent) {
        if (keyCode == KeyEvent.KEYCODE_CLEAR) {
            ((EditText) view).setText("");
        }
        return false;
    }
}
