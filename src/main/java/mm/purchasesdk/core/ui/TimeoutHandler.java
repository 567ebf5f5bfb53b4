package mm.purchasesdk.core.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class TimeoutHandler extends Handler {
    final PurchaseDialog2 dialog;

    TimeoutHandler(PurchaseDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
           case 1: {	
        	dialog.dialogManager.dismissNoticeDialog();
            if(dialog.orderInfo.getTitle()==null){
    			Toast.makeText(dialog.mContext, "连接超时,请稍后再试", Toast.LENGTH_SHORT).show();
    			dialog.dialogManager.dismissNoticeDialog();
                return;
            }
            
            else return;
            
        }
        default:
            return;
        }
    }
}
