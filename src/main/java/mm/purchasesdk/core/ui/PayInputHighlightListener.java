/*
 * Resets the backgrounds of the pay dialog's password, captcha answer and SMS code fields whenever
 * one of them changes focus. The pattern is picked by the view's id, 0, 1 or 2. The hasFocus flag
 * is ignored, so gaining and losing focus apply the same pattern. Fields that are null in the
 * dialog are skipped, and views with any other id change nothing.
 */
package mm.purchasesdk.core.ui;

import android.view.View;
import android.view.View.OnFocusChangeListener;

final class PayInputHighlightListener implements OnFocusChangeListener {
    final PayDialog dialog;

    PayInputHighlightListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        // Each case gives editBgDrawable to exactly one field and editBgActiveDrawable to the
        // others. Id 0 singles out the answer field, id 1 the password field, and id 2 the SMS
        // code field.
        switch (v.getId()) {
            case 0:
                if (dialog.passwordInput != null) {
                    dialog.passwordInput.setBackgroundDrawable(dialog.editBgActiveDrawable);
                }
                if (dialog.answerInput != null) {
                    dialog.answerInput.setBackgroundDrawable(dialog.editBgDrawable);
                }
                if (dialog.smsCodeInput != null) {
                    dialog.smsCodeInput.setBackgroundDrawable(dialog.editBgActiveDrawable);
                    return;
                }
                return;
            case 1:
                if (dialog.passwordInput != null) {
                    dialog.passwordInput.setBackgroundDrawable(dialog.editBgDrawable);
                }
                if (dialog.answerInput != null) {
                    dialog.answerInput.setBackgroundDrawable(dialog.editBgActiveDrawable);
                }
                if (dialog.smsCodeInput != null) {
                    dialog.smsCodeInput.setBackgroundDrawable(dialog.editBgActiveDrawable);
                    return;
                }
                return;
            case 2:
                if (dialog.smsCodeInput != null) {
                    dialog.smsCodeInput.setBackgroundDrawable(dialog.editBgDrawable);
                }
                if (dialog.answerInput != null) {
                    dialog.answerInput.setBackgroundDrawable(dialog.editBgActiveDrawable);
                }
                if (dialog.passwordInput != null) {
                    dialog.passwordInput.setBackgroundDrawable(dialog.editBgActiveDrawable);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
