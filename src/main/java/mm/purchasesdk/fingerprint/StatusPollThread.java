/*
 * Waits for the native status to leave -6, checking every 100 ms up to seven times. It then posts
 * a message carrying the request params to the given handler, whatever the final status is. The
 * status is only logged and not put in the message, so the handler must query it itself if needed.
 */
package mm.purchasesdk.fingerprint;

import android.os.Handler;
import android.os.Message;

import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;

public final class StatusPollThread extends Thread {
    private RequestParams callback;
    private Handler mHandler;
    /**
     * Counts down once per completed sleep, so with 7 retries the wait tops out at about 700 ms.
     */
    private int retriesLeft = 7;

    public StatusPollThread(RequestParams callback, Handler mHandler) {
        this.callback = callback;
        this.mHandler = mHandler;
    }

    @Override
    public final void run() {
        int status = Base64Codec.getStatus();
        PurchaseListenerProxy.logDebug("dyStatus", "dyStatus="+status);
        // Poll while the status is -6, at most retriesLeft times
        while (status == -6 && this.retriesLeft > 0) {
            try {
            	PurchaseListenerProxy.logDebug("dyStatus", "Thread dyStatus="+status);
                Thread.sleep(100);
                status = Base64Codec.getStatus();
                this.retriesLeft--;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        PurchaseListenerProxy.logDebug("dyStatus", "Thread result dyStatus="+status);
        Message message = this.mHandler.obtainMessage();
        message.what = 2;
        message.obj = this.callback;
        message.sendToTarget();
    }
}
