/*
 * Runs each step result on the thread that created the PurchaseManager and routes it by msg.what
 * to a PurchaseUtil dispatcher or a PurchaseOrder method. Every message must carry a PurchaseOrder
 * in obj and the result code in arg1; the code is stored on the order before dispatch.
 */
package mm.purchasesdk.core;

import android.os.Handler;
import android.os.Message;

import mm.purchasesdk.core.net2.PurchaseListenerProxy;

/**
 * Dispatches the results posted by the task thread to the matching purchase
 * step.
 */
final class TaskHandler extends Handler {

    /**
     * Source of the task thread, both handlers, context and dialog manager handed to each step.
     */
    final PurchaseManager manager;

    TaskHandler(PurchaseManager purchaseManager) {
        manager = purchaseManager;
    }

    @Override
    public final void handleMessage(Message msg) {
        int resultCode = msg.arg1;

        // A message whose obj is null fails with a NullPointerException on the next line; an obj
        // of another type fails this cast.
        PurchaseOrder billingorder = (PurchaseOrder) msg.obj;
        // Stored first so onBillingFinish for what 5 reports this same arg1.
        billingorder.setResultCode(resultCode);

        // Values 0 to 5 and 7 are handled; 6 and any other value only reach super.handleMessage.
        switch (msg.what) {
        case 0:
            PurchaseUtil.dispatchInitResult(manager.mHandler, billingorder,
                    resultCode, manager.mTaskThread, manager.mTaskThread.getRequestInfo());
            break;

        case 1:
            PurchaseUtil.dispatchQueryResult(billingorder, resultCode, manager.mTaskThread.getRequestInfo());
            break;

        case 2:
            PurchaseUtil.dispatchPurchaseResult(manager.mContext, manager.mHandler, manager.mUITaskHandler,
                    billingorder, resultCode,  manager.mTaskThread.getRequestInfo(), manager.mTaskThread,
                    manager.mDialogManager);
            break;

        case 3:
            billingorder.onTaskFinish(manager.mTaskThread, resultCode);
            break;

        case 4:
            PurchaseUtil.showTask(manager.mTaskThread, manager.mDialogManager);
            break;

        case 5:
            PurchaseListenerProxy.logDebug(PurchaseManager.TAG, "mTaskThread.getInfo() = " + manager.mTaskThread.getRequestInfo());

            billingorder.onBillingFinish(manager.mTaskThread.getRequestInfo(), manager.mContext,
                    manager.mDialogManager);
            break;
        // Last case, so it needs no break.
        case 7:
            PurchaseUtil.dispatchOtherResult(manager.mContext, manager.mHandler, manager.mUITaskHandler,
                    billingorder, resultCode, manager.mTaskThread, manager.mDialogManager);
        }

        super.handleMessage(msg);
    }
}
