/*
 * Owns the purchase flow's dialogs. Each show method builds a dialog for the given activity or
 * reuses a cached one, and the pay, result, purchase and web view paths close the waiting dialog
 * around showing theirs. The pay, result and purchase show methods also save their arguments,
 * which restoreDialogs replays to rebuild any of those dialogs still showing against a new
 * context. destroyDialogs dismisses everything, finishes the activity and drops the references.
 * Every show method casts its context to Activity and returns without showing when that activity
 * is finishing.
 */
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
    /**
     * Each reference is null until its dialog is first built and again after destroyDialogs.
     */
    private SplashDialog loadingDialog;
    private PurchaseDialog purchaseDialog;
    private WebViewDialog webViewDialog;
    private PayDialog payDialog;
    private PurchaseResultDialog resultDialog;
    private WaitingDialog waitingDialog;
    
    /**
     * Last arguments given to the matching show method, saved even when that call returned early.
     * The web view dialog has no such record, so restoreDialogs does not rebuild it.
     */
    private PurchaseDialogArgs purchaseDialogArgs;
    private PayDialogContext payDialogContext;
    private ResultDialogArgs resultDialogArgs;
    
    public final void showLoadingDialog(Context context) {
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        // A new dialog is built when none exists or the cached one has a different owner activity;
        // calling again while it is showing does nothing more.
        if (loadingDialog == null || loadingDialog.getOwnerActivity() != context) {
            loadingDialog = new SplashDialog(activity);
        }
        if (!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }
    public final void showWaitingDialog(Context context) {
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
    /**
     * The arguments are saved before the finishing check so restoreDialogs can replay them later.
     */
    public final void showPayDialog(Activity activity, AppState state, RequestParams requestParams) {
        payDialogContext = new PayDialogContext(this);
        payDialogContext.appState = state;
        payDialogContext.context = activity;
        payDialogContext.requestParams = requestParams;
        if (activity.isFinishing()) {
            return;
        }
        // Reusing the dialog on the same activity only swaps in the new order state; the
        // requestParams passed here are not applied to a reused dialog.
        if (payDialog != null && payDialog.getOwnerActivity() == activity) {
        	payDialog.setOrderInfo(state);
        } else {
           payDialog = new PayDialog(activity, state, requestParams, this);
        }
        payDialog.show();
        if (waitingDialog != null && waitingDialog.isShowing()) {
        	waitingDialog.dismiss();
        }
    }
    /**
     * Requires an earlier showPayDialog; payDialog is null before that and after destroyDialogs.
     */
    public final void updatePayDialog(AppState state) {
    	payDialog.refreshOrderInfo(state);
    }
    public final void showResultDialog(Context context, int resultCode, PurchaseOrder order, Handler retryHandler,
            Handler resultHandler, HashMap result, RequestParams requestParams) {
        resultDialogArgs = new ResultDialogArgs(this);
        resultDialogArgs.code = resultCode;
        resultDialogArgs.context = context;
        resultDialogArgs.requestParams = requestParams;
        resultDialogArgs.order = order;
        resultDialogArgs.retryHandler = retryHandler;
        resultDialogArgs.resultHandler = resultHandler;
        resultDialogArgs.params = result;
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        // Codes 403, 404 and 115 keep the waiting dialog up behind the new one; any other code
        // closes it.
        if (resultCode != 403 && resultCode != 404 && resultCode != 115 
                && waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        // Unlike the pay dialog, a new result dialog is built on every call, and the previous
        // reference is overwritten without being dismissed.
        resultDialog = new PurchaseResultDialog(activity, order, retryHandler, resultHandler,
                resultCode, result, requestParams, this);
        resultDialog.show();
    }
    public final void showPurchaseDialog(Context context, int resultCode, PurchaseOrder order,
            Handler resultHandler, Handler callbackHandler, RequestParams requestParams, AppState appState) {
        purchaseDialogArgs = new PurchaseDialogArgs(this);
        purchaseDialogArgs.appState = appState;
        purchaseDialogArgs.code = resultCode;
        purchaseDialogArgs.context = context;
        purchaseDialogArgs.requestParams = requestParams;
        purchaseDialogArgs.order = order;
        purchaseDialogArgs.resultHandler = resultHandler;
        purchaseDialogArgs.callbackHandler = callbackHandler;
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        if (resultCode != 403 && resultCode != 404 && resultCode != 115 &&
        		waitingDialog != null && waitingDialog.isShowing()) {
        	waitingDialog.dismiss();
        }
        purchaseDialog = new PurchaseDialog(activity, resultHandler, callbackHandler, order, appState,
                requestParams, this);
        // Result code 1 marks the phone as bound on the new dialog; other codes leave that flag at
        // its default.
        if (1 == resultCode) {
        	purchaseDialog.phoneBound = true;
        }
        purchaseDialog.show();
    }
    public final void showWebViewDialog(Context context, int resultCode, String url,
            PurchaseOrder order, Handler resultHandler, Handler uiHandler, HashMap extras,RequestParams requestParams) {
        if (((Activity) context).isFinishing()) {
            return;
        }
        if (resultCode != 403 && resultCode != 404 && resultCode != 115 && waitingDialog != null && waitingDialog.isShowing()) {
        	waitingDialog.dismiss();
        }
        webViewDialog = new WebViewDialog(context, order, resultHandler, uiHandler, url, resultCode,
                extras,requestParams,this);
        webViewDialog.show();
    }
	
	public final void dismissWaitingDialog() {
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
	}
    public final void dismissPayDialog() {
        if (payDialog != null && payDialog.isShowing())
            payDialog.dismiss();
    }
    /**
     * Dismisses the dialogs in a fixed order, then finishes the activity if it is not already
     * finishing; a null context skips the finish. The loading dialog is neither dismissed nor
     * cleared.
     */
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
    /**
     * For each dialog still showing, it dismisses the dialog, clears the reference and calls the
     * show method with the saved arguments. Clearing is needed because showWaitingDialog and
     * showPayDialog would otherwise reuse a dialog owned by the same context. Hidden dialogs are
     * left alone, and the loading and web view dialogs are not rebuilt.
     */
    public final void restoreDialogs(Context context) {
        PurchaseListenerProxy.logDebug("PurchaseUI", "destoryDialogs context = " + context);
        if (waitingDialog != null && waitingDialog.isShowing()) {
        	waitingDialog.dismiss();
        	waitingDialog = null;
        	showWaitingDialog(context);
        }
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
            payDialog = null;
            // The waiting dialog was rebuilt just above, so this replay closes it again. The
            // result and purchase replays keep it only for codes 403, 404 or 115.
            showPayDialog((Activity) context, payDialogContext.appState,
            		payDialogContext.requestParams);
        }
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
            resultDialog = null;
            showResultDialog(context, resultDialogArgs.code, resultDialogArgs.order,
                    resultDialogArgs.retryHandler, resultDialogArgs.resultHandler, resultDialogArgs.params,resultDialogArgs.requestParams);
        }
        if (purchaseDialog != null && purchaseDialog.isShowing()) {
            purchaseDialog.dismiss();
            purchaseDialog = null;
            showPurchaseDialog(context, purchaseDialogArgs.code, purchaseDialogArgs.order,
                    purchaseDialogArgs.resultHandler, purchaseDialogArgs.callbackHandler, purchaseDialogArgs.requestParams, purchaseDialogArgs.appState);
        }
       
    }
}
