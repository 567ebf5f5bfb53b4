package mm.purchasesdk.core.ui;

import android.view.MotionEvent;
import android.view.View;

final class ShowKeypadTouchListener implements android.view.View.OnTouchListener
{

    final PurchaseDialog dialog;

    ShowKeypadTouchListener(PurchaseDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Acts only on ACTION_DOWN. It creates the keypad once, attaches it, sets
     * productListView to GONE, and for id 2 moves focus to phoneInput. Returns false so the
     * click still fires.
     */
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (dialog.keypad == null) {
                dialog.keypad = new NumberKeypad(dialog.mContext, dialog.productListView, true);
            }
            try {
                dialog.keypad.show(dialog.contentLayout);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            dialog.productListView.setVisibility(View.GONE);
            switch (view.getId()) {
            case 2:
                if (dialog.phoneInput != null) {
                    dialog.phoneInput.requestFocus();
                }
                break;
            }
        }
        return false;
    }
}
