package mm.purchasesdk.core.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

final class ButtonClickListener implements OnClickListener {
    final NumberKeypad keypad;

    ButtonClickListener(NumberKeypad keypad) {
        this.keypad = keypad;
    }

    public final void onClick(View v) {
        Integer tag = (Integer) v.getTag();
        // Tag 2 closes the popup, shows the host view again and scrolls the anchor back to the
        // origin. Tags other than 0, 1 and 2 do nothing.
        if (tag.intValue() != 0 && tag.intValue() != 1) {
            if (tag.intValue() == 2) {
                keypad.pw.dismiss();
                if (keypad.hiddenView != null) {
                    keypad.hiddenView.setVisibility(View.VISIBLE);
                }
                keypad.anchorView.scrollTo(0, 0);
            }
            return;
        }
        String key;
        // A digit key sends its own label. Tag 1 sends "delete".
        if (tag.intValue() == 0) {
            Button button = (Button) v;
            key = String.valueOf(button.getText());
        } else {
            key = "delete";
        }
        // Map the key label to a key code and inject it off the UI thread
        int keyCode = keypad.getKeyCode(key);
        new Thread(new KeySendRunnable(this, keyCode)).start();
    }
}
