/*
 * Presses the key code chosen by the keypad's click listener through Instrumentation and blocks
 * until it is delivered, which is why it runs on its own thread.
 */
package mm.purchasesdk.core.ui;

import android.app.Instrumentation;

final class KeySendRunnable implements Runnable {
    final int keyCode;
    final ButtonClickListener listener;

    KeySendRunnable(ButtonClickListener listener, int keyCode) {
        this.listener = listener;
        this.keyCode = keyCode;
    }

    public final void run() {
        new Instrumentation().sendKeyDownUpSync(keyCode);
    }
}
