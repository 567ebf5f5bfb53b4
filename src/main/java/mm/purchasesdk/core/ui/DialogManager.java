package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

import mm.purchasesdk.core.PurchaseOrder;
import mm.purchasesdk.core.message.AppState;
import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;

public final class DialogManager {
    private SplashDialog loadingDialog;
    private PurchaseDialog purchaseDialog;
    private WebViewDialog webViewDialog;
    private PurchaseDialog2 payDialog;
    private PurchaseResultDialog resultDialog;
    private WaitingDialog waitingDialog;
    
    private PurchaseDialogArgs purchaseDialogArgs;
    private PayDialogContext payDialogContext;
    private ResultDialogArgs resultDialogArgs;
    
    public final void showLoadingDialog(Context context) {
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        if (loadingDialog == null || loadingDialog.getOwnerActivity() != context) {
            loadingDialog = new SplashDialog(activity);
        }
        if (!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }
    public final void showNoticeDialog(Context context) {
        if (((Activity) context).isFinishing()) {
            return;
        }
        if (waitingDialog == null || waitingDialog.getOwnerActivity() != context) {
            waitingDialog = new WaitingDialog(context);
        }
    	if (!waitingDialog.isShowing()) {
    		waitingDialog.show();
    	}
    }
    public final void showPayDialog(Activity activity, AppState state, RequestParams requestparams) {
        payDialogContext = new PayDialogContext(this);
        payDialogContext.appState = state;
        payDialogContext.context = activity;
        payDialogContext.requestParams = requestparams;
        if (activity.isFinishing()) {
            return;
        }
        if (payDialog != null && payDialog.getOwnerActivity() == activity) {
        	payDialog.setOrderInfo(state);
        } else {
           payDialog = new PurchaseDialog2(activity, state, requestparams, this);
        }
        payDialog.show();
        if (waitingDialog != null && waitingDialog.isShowing()) {
        	waitingDialog.dismiss();
        }
    }
    public final void updatePayDialog(AppState state) {
    	payDialog.refreshOrderInfo(state);
    }
    public final void showResultDialog(Context context, int i, PurchaseOrder purchaseorder, Handler handler,
            Handler handler1, HashMap hashmap, RequestParams requestparams) {
        resultDialogArgs = new ResultDialogArgs(this);
        resultDialogArgs.code = i;
        resultDialogArgs.context = context;
        resultDialogArgs.requestParams = requestparams;
        resultDialogArgs.order = purchaseorder;
        resultDialogArgs.resultHandler = handler;
        resultDialogArgs.retryHandler = handler1;
        resultDialogArgs.params = hashmap;
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        if (i != 403 && i != 404 && i != 115 
                && waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        resultDialog = new PurchaseResultDialog(activity, purchaseorder, handler, handler1,
                i, hashmap, requestparams, this);
        resultDialog.show();
    }
    public final void showPurchaseDialog(Context context, int i, PurchaseOrder purchaseorder,
            Handler handler, Handler handler1, RequestParams requestparams, AppState appState) {
        purchaseDialogArgs = new PurchaseDialogArgs(this);
        purchaseDialogArgs.appState = appState;
        purchaseDialogArgs.code = i;
        purchaseDialogArgs.context = context;
        purchaseDialogArgs.requestParams = requestparams;
        purchaseDialogArgs.order = purchaseorder;
        purchaseDialogArgs.resultHandler = handler;
        purchaseDialogArgs.callbackHandler = handler1;
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        if (i != 403 && i != 404 && i != 115 &&
        		waitingDialog != null && waitingDialog.isShowing()) {
        	waitingDialog.dismiss();
        }
        purchaseDialog = new PurchaseDialog(activity, handler, handler1, purchaseorder, appState,
                requestparams, this);
        if (1 == i) {
        	purchaseDialog.phoneBound = true;
        }
        purchaseDialog.show();
    }
    public final void showWebViewDialog(Context context, int i, String url,
            PurchaseOrder purchaseorder, Handler handler, Handler handler1, HashMap hashmap,RequestParams requestparams) {
        if (((Activity) context).isFinishing()) {
            return;
        }
        if (i != 403 && i != 404 && i != 115 && waitingDialog != null && waitingDialog.isShowing()) {
        	waitingDialog.dismiss();
        }
        webViewDialog = new WebViewDialog(context, purchaseorder, handler, handler1, url, i,
                hashmap,requestparams,this);
        webViewDialog.show();
    }
	
	public final void dismissNoticeDialog() {
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
	}
    public final void dismissPayDialog() {
        if (payDialog != null && payDialog.isShowing())
            payDialog.dismiss();
    }
    public final void destroyDialogs(Context context) {
        PurchaseListenerProxy.logDebug("PurchaseUI", "destoryDialogs context = " + context);
        if (waitingDialog != null && waitingDialog.isShowing()) {
        	waitingDialog.dismiss();
        }
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
        if (webViewDialog != null && webViewDialog.isShowing()) {
            webViewDialog.dismiss();
        }
        if (purchaseDialog != null && purchaseDialog.isShowing()) {
            purchaseDialog.dismiss();
        }
        Activity activity = (Activity) context;
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            PurchaseListenerProxy.logDebug("PurchaseUI", "Activity is finish");
        }
        waitingDialog = null;
        payDialog = null;
        resultDialog = null;
        webViewDialog = null;
        purchaseDialog = null;
    }
    public final void restoreDialogs(Context context) {
        PurchaseListenerProxy.logDebug("PurchaseUI", "destoryDialogs context = " + context);
        if (waitingDialog != null && waitingDialog.isShowing()) {
        	waitingDialog.dismiss();
        	waitingDialog = null;
        	showNoticeDialog(context);
        }
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
            payDialog = null;
            showPayDialog((Activity) context, payDialogContext.appState,
            		payDialogContext.requestParams);
        }
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
            resultDialog = null;
            showResultDialog(context, resultDialogArgs.code, resultDialogArgs.order,
                    resultDialogArgs.resultHandler, resultDialogArgs.retryHandler, resultDialogArgs.params,resultDialogArgs.requestParams);
        }
        if (purchaseDialog != null && purchaseDialog.isShowing()) {
            purchaseDialog.dismiss();
            purchaseDialog = null;
            showPurchaseDialog(context, purchaseDialogArgs.code, purchaseDialogArgs.order,
                    purchaseDialogArgs.resultHandler, purchaseDialogArgs.callbackHandler, purchaseDialogArgs.requestParams, purchaseDialogArgs.appState);
        }
       
    }
}
