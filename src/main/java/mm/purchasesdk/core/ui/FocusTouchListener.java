/*
 * On each touch-down in one of the pay dialog's fields, shows the numeric keypad (creating it on
 * first use) and hides the product view. It then moves focus by the touched view's id: 0 to the
 * answer field, 1 to the password field, 2 to the SMS code field. Returning false lets the touch
 * continue to the view itself.
 */
package mm.purchasesdk.core.ui;

import android.view.MotionEvent;
import android.view.View;

final class FocusTouchListener implements View.OnTouchListener {
    final PayDialog dialog;

    FocusTouchListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    public final boolean onTouch(View view, MotionEvent motionevent) {
    	if(motionevent.getAction()==MotionEvent.ACTION_DOWN){
            // The keypad is created once per dialog and reused on later touches.
            if (dialog.keypad == null) {
                dialog.keypad = new NumberKeypad(dialog.mContext, dialog.productView,true);
            }
            // A failure showing the keypad is printed and ignored; the product view is still
            // hidden and focus still moves.
            try {
            	dialog.keypad.show(dialog.contentLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.productView.setVisibility(View.GONE);
            // Any other id shows the keypad but changes no focus, and fields that do not exist are
            // skipped by their null checks.
            switch (view.getId()) {
                case 0:
                {
                    if (dialog.passwordInput!= null) {
                    	dialog.passwordInput.clearFocus();
                    }
                    if (dialog.answerInput != null) {
                    	dialog.answerInput.requestFocus();
                    }
                    break;
                }
                case 1:
                {
                    if (dialog.passwordInput != null) {
                    	dialog.passwordInput.requestFocus();
                    }
                    if (dialog.answerInput != null) {
                    	dialog.answerInput.clearFocus();
                    }
                    break;
                }
                case 2:
                {
                    if (dialog.smsCodeInput != null) {
                    	dialog.smsCodeInput.requestFocus();
                    }
                    if (dialog.passwordInput != null) {
                    	dialog.passwordInput.clearFocus();
                    }
                    if (dialog.answerInput != null) {
                    	dialog.answerInput.clearFocus();
                    }
                    break;
                }
            }
    	}
        return false;
    }
}
