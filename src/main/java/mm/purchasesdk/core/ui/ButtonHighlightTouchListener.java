package mm.purchasesdk.core.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class ButtonHighlightTouchListener implements OnTouchListener {
    final PayDialog dialog;

    ButtonHighlightTouchListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The pressed drawable is shown only on ACTION_DOWN. Every other action, including move,
     * restores the normal one. Returns false so the click still fires.
     */
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundDrawable(dialog.getCodePressedDrawable);
        } else {
            v.setBackgroundDrawable(dialog.getCodeDrawable);
        }
        return false;
    }
}
