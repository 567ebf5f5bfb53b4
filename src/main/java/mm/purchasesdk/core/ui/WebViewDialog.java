/*
 * Shows a full-screen dialog that cannot be cancelled and that hosts a payment web page under a
 * toolbar with back and finish buttons. The constructor stores the order, the handlers, the result
 * code and the extras, and URL-decodes the page address. Calling show runs prepareShow, builds the
 * layout and starts loading the page. PayWebViewClient and PayBackButtonListener work on the
 * package-private fields: the first adds and removes the loading bar, and the second posts the
 * order to resultHandler when a toolbar button is clicked. Dismissing this dialog also dismisses
 * the pay dialog through the DialogManager.
 */
package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import mm.purchasesdk.core.PurchaseOrder;
import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.core.net2.SdkConfig;

public final class WebViewDialog extends BaseDialog {

    // Access flags for inner classes
    HashMap extraData;
    /**
     * Shows the waiting dialog on toolbar clicks, and its pay dialog is dismissed along with this
     * one.
     */
    DialogManager payHelper;
    /**
     * The order passed to the constructor; PayBackButtonListener fills in its result code and
     * params and posts it as the message object.
     */
    PurchaseOrder payCallback;
    RelativeLayout rootLayout;
    WebView webView;
    /**
     * Null while no page is loading; set by buildLayout and onPageStarted, and cleared by
     * onPageFinished.
     */
    ProgressBar loadingBar;
    Handler resultHandler;
    Context mContext;
    private ImageView backButton;
    private ImageView finishButton;
    private String url;
    private Handler uiHandler;
    @SuppressWarnings("unused")
    private final String TAG = "WebViewLayout";

    // Button type constants
    private final int buttonBackId = 1;
    /**
     * PayBackButtonListener switches on these ids to tell the two buttons apart.
     */
    private final int buttonFinishId = 2;
    /**
     * Copied into payCallback when a toolbar button is clicked.
     */
    int mResultCode;

    // Click listener
    private View.OnClickListener clickListener = new PayBackButtonListener(this);

    // WebView background
    private Drawable backgroundDrawable;

    public WebViewDialog(Context context, PurchaseOrder order, Handler resultHandler, Handler uiHandler, String url, int resultCode, HashMap extras, RequestParams requestParams, DialogManager payHelper) {
        super(context, android.R.style.Theme_Translucent, requestParams);

        // The cast makes an Activity context a precondition; PayBackButtonListener relies on the
        // same cast to check isFinishing.
        setOwnerActivity((Activity) context);
        // requestFeature must be called before any content view is set, which happens later in
        // show.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        this.payHelper = payHelper;
        this.mContext = context;
        this.resultHandler = resultHandler;
        this.uiHandler = uiHandler;
        this.payCallback = order;

        try {
            // Decoding turns escapes into characters, so "a%3Db%20c" becomes "a=b c"; if it
            // throws, the parameter keeps its original value and is stored undecoded.
            url = URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.url = url;
        PurchaseListenerProxy.logDebug("WebViewLayout", "murl =" + this.url);
        this.mResultCode = resultCode;
        this.extraData = extras;

        // The drawable is built once here and reused by buildLayout each time show runs.
        backgroundDrawable = createRoundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0xFFD4D5D8);
    }

    /**
     * Builds a RelativeLayout with the toolbar pinned to the top, the WebView filling the space
     * below it and a progress bar centered over both, then starts loading url. It assigns
     * rootLayout, webView and loadingBar, which the web client reads afterwards.
     */
    private View buildLayout(Context context) {
        // Root container
        rootLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);

        // Create toolbar layout
        RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        RelativeLayout toolbar = new RelativeLayout(context);
        RelativeLayout.LayoutParams toolbarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        toolbar.setPadding(0, BitmapLoader.gapMedium, 0, BitmapLoader.gapSmall);
        toolbar.setLayoutParams(toolbarLayoutParams);
        toolbar.setBackgroundDrawable(titleBackground);

        // Back button, vertically centered on the left
        ImageView backView = new ImageView(context);
        backView.setTag(0);
        backView.setId(buttonBackId);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        backView.setBackgroundColor(Color.TRANSPARENT);
        backView.setImageBitmap(backButtonBitmap);
        backView.setPadding(5, 0, 0, 0);
        // Both toolbar buttons share one listener, which tells them apart by getId.
        backView.setOnClickListener(clickListener);
        toolbar.addView(backView, backParams);

        // Logo in the center, fixed size on low density screens
        RelativeLayout.LayoutParams logoParams;
        // On screens with a density below 1.0 the logo gets a fixed box of 110 by 40 pixels, and
        // CENTER_INSIDE scales it down to fit.
        if (SdkConfig.density < 1.0F) {
            logoParams = new RelativeLayout.LayoutParams(110, 40);
        } else {
            logoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        logoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView logoView = new ImageView(context);
        logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        logoView.setImageBitmap(BitmapLoader.loadBitmap(mContext, "mmiap/image/vertical/logo1.png"));
        toolbar.addView(logoView, logoParams);

        // Finish button, vertically centered on the right
        ImageView finishView = new ImageView(context);
        finishView.setTag(1);
        RelativeLayout.LayoutParams finishParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        finishParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        finishParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        finishView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        finishView.setId(buttonFinishId);
        finishView.setBackgroundColor(Color.TRANSPARENT);
        finishView.setImageBitmap(finishBillingBitmap);
        finishView.setPadding(0, 0, 5, 0);
        finishView.setOnClickListener(clickListener);
        toolbar.addView(finishView, finishParams);

        // The BELOW rule in webViewParams refers to this same id, so the two values must stay
        // equal or the WebView loses its place under the toolbar.
        toolbar.setId(10001);
        rootLayout.addView(toolbar, toolbarParams);

        // WebView params
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webViewParams.addRule(RelativeLayout.BELOW, 10001);

        // Create WebView
        webView = new WebView(context);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setBackgroundDrawable(backgroundDrawable);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        rootLayout.addView(webView, webViewParams);

        // Loading bar
        loadingBar = new ProgressBar(context);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The bar is added after the WebView, so it draws on top of it; its params are also given
        // to PayWebViewClient.
        rootLayout.addView(loadingBar, loadingParams);

        // Set WebViewClient
        webView.setWebViewClient(new PayWebViewClient(this, loadingParams));
        webView.setWebChromeClient(new PayWebChromeClient(this));

        // Load URL
        try {
            webView.loadUrl(url);
        } catch (Exception e) {
            // A failure here is only logged; the dialog still opens, with the toolbar buttons in
            // place.
            PurchaseListenerProxy.logWarn("webview", "error" + e);
        }

        return rootLayout;
    }

    @Override
    public final void show() {
        // prepareShow runs before buildLayout because the toolbar reads the bitmaps and the
        // title background.
        prepareShow();
        // Each call to show builds a new layout and loads the page again.
        View layout = buildLayout(mContext);
        setContentView(layout);
        // With cancelable off, the back key does not close the dialog.
        setCancelable(false);
        super.show();
    }

    @Override
    public final void dismiss() {
        // The pay dialog is dismissed through payHelper before this dialog itself closes.
        payHelper.dismissPayDialog();
        super.dismiss();
    }
}
