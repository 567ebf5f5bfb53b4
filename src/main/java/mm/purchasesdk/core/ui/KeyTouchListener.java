/*
 * Swaps the number keypad's buttons between pressed and normal backgrounds as they are touched.
 * The drawable pair is chosen by the view's Integer tag: 0 uses the digit drawables, 1 the delete
 * drawables, and any other value the hide drawables. All drawables come from the shared
 * NumberKeypad.
 */
package mm.purchasesdk.core.ui;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;

final class KeyTouchListener implements OnTouchListener {
    final NumberKeypad keypad;

    KeyTouchListener(NumberKeypad keypad) {
        this.keypad = keypad;
    }

    /**
     * Every path returns false, so the touch is never consumed and the button's click and
     * long-click listeners still fire.
     */
    public final boolean onTouch(View v, MotionEvent event) {
        Integer tag = (Integer) v.getTag();
        // Digit keys also turn their text white.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Views tagged 0 must be Buttons, since they are cast to change their text color.
            if (tag.intValue() == 0) {
                v.setBackgroundDrawable(keypad.digitButtonPressBackground);
                ((Button) v).setTextColor(Color.WHITE);
            } else if (tag.intValue() == 1) {
                v.setBackgroundDrawable(keypad.deleteButtonPressBackground);
            } else {
                v.setBackgroundDrawable(keypad.hideButtonPressBackground);
            }
            return false;
        }
        // ACTION_UP restores black text. Move and cancel events change nothing.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (tag.intValue() == 0) {
                v.setBackgroundDrawable(keypad.digitButtonBackground);
                ((Button) v).setTextColor(Color.BLACK);
            } else if (tag.intValue() == 1) {
                v.setBackgroundDrawable(keypad.deleteButtonBackground);
            } else {
                v.setBackgroundDrawable(keypad.hideButtonBackground);
            }
            return false;
        }
        return false;
    }
}
