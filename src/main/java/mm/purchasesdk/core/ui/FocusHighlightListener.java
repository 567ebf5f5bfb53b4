/*
 * Repaints the phone and code input backgrounds whenever a view's focus changes, choosing the
 * drawables by the id of that view; the focused flag is never read, so gaining and losing focus
 * give the same result.
 */
package mm.purchasesdk.core.ui;

import android.view.View;

final class FocusHighlightListener implements View.OnFocusChangeListener
{

    final PurchaseDialog dialog;

    FocusHighlightListener(PurchaseDialog dialog) {
        this.dialog = dialog;
    }

    public final void onFocusChange(View view, boolean focused) {
        switch (view.getId()) {
        // Ids 0 and 1 both give the two inputs the focused background.
        case 0:
            // Each input is checked for null because either may be absent from the current layout;
            // an id outside 0 to 3 leaves both backgrounds unchanged.
            if (dialog.phoneInput != null) {
                dialog.phoneInput.setBackgroundDrawable(dialog.editBgFocus);
            }
            if (dialog.codeInput != null) {
                dialog.codeInput.setBackgroundDrawable(dialog.editBgFocus);
            }
            break;

        // Id 2 marks only the code input as focused; id 3 below is the mirror case and marks only
        // the phone input.
        case 2:
            if (dialog.phoneInput != null) {
                dialog.phoneInput.setBackgroundDrawable(dialog.editBgNormal);
            }
            if (dialog.codeInput != null) {
                dialog.codeInput.setBackgroundDrawable(dialog.editBgFocus);
            }
            break;

        case 1:
            if (dialog.phoneInput != null) {
                dialog.phoneInput.setBackgroundDrawable(dialog.editBgFocus);
            }
            if (dialog.codeInput != null) {
                dialog.codeInput.setBackgroundDrawable(dialog.editBgFocus);
            }
            break;

        case 3:
            if (dialog.phoneInput != null) {
                dialog.phoneInput.setBackgroundDrawable(dialog.editBgFocus);
            }
            if (dialog.codeInput != null) {
                dialog.codeInput.setBackgroundDrawable(dialog.editBgNormal);
            }
            break;
        }
    }
}
