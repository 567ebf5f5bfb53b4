/*
 * Keeps link navigation inside the dialog's WebView and shows a centered progress spinner while a
 * page loads, removing the spinner when loading finishes.
 */
package mm.purchasesdk.core.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import mm.purchasesdk.core.net2.PurchaseListenerProxy;

final class PayWebViewClient extends WebViewClient {

    final RelativeLayout.LayoutParams params;
    final WebViewDialog webViewDialog;

    PayWebViewClient(WebViewDialog dialog, RelativeLayout.LayoutParams loadingParams) {
        super();
        webViewDialog = dialog;
        params = loadingParams;
    }

    /**
     * Returning true tells WebView the host handled the URL, which it does by loading it into the
     * same dialog WebView.
     */
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        webViewDialog.webView.loadUrl(url);
        return true;
    }

    public final void onPageFinished(WebView view, String url) {
        PurchaseListenerProxy.logDebug("WebViewLayout", "Finished loading URL: " + url);
        webViewDialog.rootLayout.removeView(webViewDialog.loadingBar);
        // Setting the field to null tells onPageStarted to create a fresh bar for the next page.
        webViewDialog.loadingBar = null;
    }

    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (webViewDialog.loadingBar == null) {
            webViewDialog.loadingBar = new ProgressBar(webViewDialog.mContext);
            // The stored params are the ones the dialog built for its first bar, so every new bar
            // is centered the same way.
            webViewDialog.rootLayout.addView(webViewDialog.loadingBar, params);
        }
    }
}
