/*
 * Gives a touched view press feedback by swapping its background: the dialog's pressed drawable on
 * ACTION_DOWN, and its normal drawable for any other action.
 */
package mm.purchasesdk.core.ui;

import android.view.MotionEvent;
import android.view.View;

final class BackgroundSwapTouchListener implements android.view.View.OnTouchListener
{

    final PurchaseDialog dialog;

    BackgroundSwapTouchListener(PurchaseDialog dialog) {
        this.dialog = dialog;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setBackgroundDrawable(dialog.buttonPressBackground);
        } else {
            view.setBackgroundDrawable(dialog.buttonBackground);
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
