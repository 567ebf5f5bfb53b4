package mm.purchasesdk.core.ui;

import android.webkit.WebChromeClient;

/**
 * The pay page's chrome client: with one set, the WebView shows the page's JavaScript dialogs,
 * which it drops without one.
 */
final class PayWebChromeClient extends WebChromeClient {

    final WebViewDialog webViewDialog;

    PayWebChromeClient(WebViewDialog dialog) {
        webViewDialog = dialog;
    }
}
