/*
 * Posts a tick message (30001) to the dialog's codeTimer handler about once a second while the
 * shared CountdownHandler.countdown stays positive, then posts a single 30002 message.
 */
package mm.purchasesdk.core.ui;

import android.os.Message;

import mm.purchasesdk.core.auth2.CountdownHandler;

final class CountdownRunnable implements Runnable {
    final PayDialog dialog;

    CountdownRunnable(PayDialog dialog) {
        this.dialog = dialog;
    }

    public final void run() {
        // This loop only reads countdown and never lowers it; if countdown is already zero or
        // less, only the final message is sent.
        while (CountdownHandler.countdown > 0) {
        	Message message = new Message();
            message.what = 30001;
            dialog.codeTimer.sendMessage(message);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException interruptedexception) {
                interruptedexception.printStackTrace();
            }
        }

		Message message = dialog.codeTimer.obtainMessage();
		message.what = 30002;
		message.sendToTarget();
    }
}
