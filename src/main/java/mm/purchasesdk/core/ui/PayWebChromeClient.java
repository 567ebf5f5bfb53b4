package mm.purchasesdk.core.ui;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import mm.purchasesdk.core.net2.PurchaseListenerProxy;

/**
 * Shows the pay page's JavaScript alerts, which a WebView without a chrome client drops.
 */
final class PayWebChromeClient extends WebChromeClient {

    final WebViewDialog webViewDialog;

    PayWebChromeClient(WebViewDialog dialog) {
        webViewDialog = dialog;
    }

    /**
     * The page waits until the alert is confirmed.
     */
    @Override
    public final boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        PurchaseListenerProxy.logDebug("WebViewLayout", "alert: " + message);
        new AlertDialog.Builder(webViewDialog.mContext)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确 定", (dialog, which) -> result.confirm())
                .show();
        return true;
    }
}
