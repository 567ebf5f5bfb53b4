/*
 * Handles message 1 for the pay dialog by closing the waiting dialog, and shows a
 * connection-timeout toast only when the order has no title; every other message is ignored.
 */
package mm.purchasesdk.core.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class TimeoutHandler extends Handler {
    final PayDialog dialog;

    TimeoutHandler(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
           case 1: {	
        	dialog.dialogManager.dismissWaitingDialog();
            if(dialog.orderInfo.getTitle()==null){
    			Toast.makeText(dialog.mContext, "连接超时,请稍后再试", Toast.LENGTH_SHORT).show();
    			dialog.dialogManager.dismissWaitingDialog();
                return;
            }
            
            else return;
            
        }
        default:
            return;
        }
    }
}
