/*
 * Holds one request's parameters, its handlers and messengers, and turns each outcome into a
 * Message. The init, query, task and billing result methods release the SdkConfig lock and set the
 * purchase code. sendResult then copies that code into the result, adds an id token check when a
 * token exists, and sends the bundle with arg2 1. Init, query and task results go to the SdkConfig
 * service messenger as what 1, 4 and 5; billing results and updates go to the messenger set by
 * setMessenger as what 7 and 6.
 */
package mm.purchasesdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.HashMap;

import mm.purchasesdk.core.message.AppState;
import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.core.net2.SdkConfig;
import mm.purchasesdk.core.ui.BitmapLoader;
import mm.purchasesdk.core.ui.DialogManager;
import mm.purchasesdk.fingerprint.IdentifyApp;

/**
 * Holds the state of one purchase request and reports its results through
 * messengers.
 */
public final class PurchaseOrder {

    /**
     * The request this order was built with; onQueryFinish, sendUpdate and showDialog callers read
     * or write it.
     */
    private RequestParams info;

    /**
     * Last arg1 stored by TaskHandler before each dispatch; onBillingFinish reports it and
     * onTaskFinish records it as the view mode.
     */
    private int resultCode = 0;

    /**
     * Target of billing results and updates; only startOrder sets it.
     */
    private Messenger messenger;

    /**
     * Put into replyTo of each update so the receiver can answer.
     */
    private Messenger replyMessenger;

    private Handler uiHandler;

    private Handler handler;

    private HashMap params = null;

    String idToken;

    private Message message;

    /**
     * Static, so shared by every order; onQueryFinish resets it to 0.
     */
    private static int pendingResult = 0;

    public final void setParams(HashMap params) {
        this.params = params;
    }

    public PurchaseOrder(Handler taskHandler, Handler uiHandler, Message msg,
            RequestParams requestInfo) {
        this.handler = taskHandler;
        this.uiHandler = uiHandler;
        this.info = requestInfo;
        this.message = msg;
        // Overwritten in sendResult with the token of the request being sent.
        this.idToken = requestInfo.getIdToken();
    }

    /**
     * Called when a query is complete; copies the order details into the
     * request and sends the result to the service messenger.
     * 
     * @param resultCode
     *            result code of the query
     * @param orderInfo
     *            order details, or null
     */
    public final void onQueryFinish(int resultCode, HashMap orderInfo) {
        PurchaseListenerProxy.logError("onQueryFinish", "code=" + resultCode
                + "." + StatusCodeHolder.getReason(resultCode));

        SdkConfig.unlock();
        pendingResult = 0;

        RequestParams info = this.info;

        // orderInfo comes from dispatchQueryResult; a key absent there is read here as null and
        // overwrites the field.
        if (orderInfo != null) {
            info.setOrderId((String) orderInfo.get("OrderId"));
            info.setLeftDay((String) orderInfo.get("LeftDay"));
            info.setPayCode((String) orderInfo.get("Paycode"));
        }

        info.setPurchaseCode(resultCode);

        sendResult(4, SdkConfig.getServiceMessenger(), info);
    }

    /**
     * Result 102 on platform type "3" opens a web view at the notify URL; every other case,
     * including 102 on other platforms, shows the result dialog. The view mode is recorded after
     * the dialog is shown.
     */
    public final void showDialog(int viewType, HashMap params, RequestParams info,
            Context context, DialogManager dialogManager) {
        PurchaseListenerProxy.logError("onDialogShow", "code=" + viewType + "."
                + SdkConfig.getPlatformType());
        if (viewType == 102 && SdkConfig.getPlatformType().equals("3")) {
            dialogManager.showWebViewDialog(context, viewType,
                    SdkConfig.getNotifyUrl(), this, handler, uiHandler, params,info);
        } else {
            dialogManager.showResultDialog(context, viewType, this, handler,
                    uiHandler, params, info);
        }

        SdkConfig.setViewMode(viewType);
    }

    /**
     * Called when billing is complete; sends the stored result code and
     * closes the dialogs.
     */
    public final void onBillingFinish(RequestParams info, Context context,
            DialogManager dialogManager) {
        PurchaseListenerProxy.logError("onBillingfinish", "code="
                + this.resultCode + "."
                + StatusCodeHolder.getReason(this.resultCode));

        // The code comes from this.resultCode, not from info, so it is the arg1 TaskHandler stored
        // for this message.
        info.setPurchaseCode(this.resultCode);
        SdkConfig.unlock();

        BitmapLoader.init();

        sendResult(7, messenger, info);

        // Dialogs are destroyed only after the result has been sent.
        dialogManager.destroyDialogs(context);
    }

    public final void onInitFinish(int resultCode, RequestParams info) {
        PurchaseListenerProxy.logError("onInitFinish", "code=" + resultCode
                + "." + StatusCodeHolder.getReason(resultCode));

        SdkConfig.unlock();
        info.setPurchaseCode(resultCode);

        sendResult(1, SdkConfig.getServiceMessenger(), info);
    }

    public final void setReplyMessenger(Messenger messenger) {
        this.replyMessenger = messenger;
    }

    public final void setMessenger(Messenger messenger) {
        this.messenger = messenger;
    }

    /**
     * Copies the dynamic question and session id into the request and pushes it as what 6. replyTo lets the
     * receiver answer on the reply messenger.
     */
    public final void sendUpdate(AppState appState) {
        info.setDyQuestion(appState.getDynamicQuestion());
        info.setSessionId(appState.getSessionId());

        // arg1 and arg2 start at 0, and arg2 is then set to 1 as in sendResult.
        Message msg = Message.obtain(null, 6, 0, 0);
        try {
            msg.setData(info.toBundle());
            msg.replyTo = replyMessenger;
            msg.arg2 = 1;
            messenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports code on the task thread's request rather than this order's own info, so
     * RequestThread.setRequestInfo must have run first; the view mode comes from the stored
     * resultCode, not from code.
     */
    public final void onTaskFinish(RequestThread taskThread, int code) {
        PurchaseListenerProxy.logError("onInitFinish", "code=" + code + "."
                + StatusCodeHolder.getReason(code));

        SdkConfig.unlock();
        SdkConfig.setViewMode(resultCode);

        taskThread.getAuthInfo();
        message.getData();
        RequestParams requestInfo = taskThread.requestInfo;

        requestInfo.setPurchaseCode(code);
        sendResult(5, SdkConfig.getServiceMessenger(), requestInfo);
    }

    public static void setPendingResult(int pendingResult) {
        PurchaseOrder.pendingResult = pendingResult;
    }

    private void sendResult(int what, Messenger messenger, RequestParams info) {
        // The result field mirrors the purchase code, and the token check covers that same value
        // as text with the request's timestamp; code 102, for example, is passed as "102".
        info.setResult(info.getPurchaseCode());
        idToken = info.getIdToken();
        if (idToken != null && idToken.trim().length() > 0) {
            info.setIdTokenVerf(IdentifyApp.idTokenVerification(idToken.getBytes(),
                    info.getTimestamp(), "" + info.getResult()));
        }

        Message msg = Message.obtain(null, what);

        msg.arg2 = 1;
        msg.setData(info.toBundle());
        try {
            // A RemoteException, as when the receiving process has died, is printed and dropped,
            // so the caller is not told the result was lost.
            messenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

}
