/*
 * On a long press of the key tagged 1, injects the clear key code on a background thread; any
 * other tag does nothing. Returning true consumes the long press, so no click follows it.
 */
package mm.purchasesdk.core.ui;

import android.view.View;
import android.view.View.OnLongClickListener;

final class ClearLongClickListener implements OnLongClickListener {
    final NumberKeypad keypad;

    ClearLongClickListener(NumberKeypad keypad) {
        this.keypad = keypad;
    }

    public final boolean onLongClick(View v) {
        if (((Integer) v.getTag()).intValue() == 1) {
            int keyCode = keypad.getKeyCode("clear");
            new Thread(new KeyClearRunnable(this, keyCode)).start();
        }
        return true;
    }
}
