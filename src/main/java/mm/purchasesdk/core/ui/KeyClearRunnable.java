/*
 * Injects one synchronous key press for the stored code through Instrumentation. sendKeyDownUpSync
 * cannot run on the main thread, so callers start this on a new thread.
 */
package mm.purchasesdk.core.ui;

import android.app.Instrumentation;

final class KeyClearRunnable implements Runnable {
    final int keyCode;
    final ClearLongClickListener listener;

    KeyClearRunnable(ClearLongClickListener listener, int keyCode) {
        this.listener = listener;
        this.keyCode = keyCode;
    }

    public final void run() {
        new Instrumentation().sendKeyDownUpSync(keyCode);
    }
}
