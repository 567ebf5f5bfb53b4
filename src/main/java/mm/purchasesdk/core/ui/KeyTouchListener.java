package mm.purchasesdk.core.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;

/**
 * Swaps a keypad button's background on press and release. The Integer view tag selects the
 * drawable set: 0 digit, 1 delete, any other value hide.
 */
final class KeyTouchListener implements OnTouchListener {
    final ProductList dialog;

    KeyTouchListener(ProductList dialog) {
        this.dialog = dialog;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        Integer tag = (Integer) v.getTag();
        // Action 0 is ACTION_DOWN. Digit keys also turn their text white (-1 is 0xFFFFFFFF).
        if (event.getAction() == 0) {
            if (tag.intValue() == 0) {
                v.setBackgroundDrawable(dialog.digitButtonPressBackground);
                ((Button) v).setTextColor(-1);
            } else if (tag.intValue() == 1) {
                v.setBackgroundDrawable(dialog.deleteButtonPressBackground);
            } else {
                v.setBackgroundDrawable(dialog.hideButtonPressBackground);
            }
            // Returns false so the event is not consumed and the click and long-click listeners
            // still fire.
            return false;
        }
        // Action 1 is ACTION_UP, which restores black text (0xFF000000). Move and cancel events
        // change nothing.
        if (event.getAction() == 1) {
            if (tag.intValue() == 0) {
                v.setBackgroundDrawable(dialog.digitButtonBackground);
                ((Button) v).setTextColor(-16777216);
            } else if (tag.intValue() == 1) {
                v.setBackgroundDrawable(dialog.deleteButtonBackground);
            } else {
                v.setBackgroundDrawable(dialog.hideButtonBackground);
            }
            return false;
        }
        return false;
    }
}
