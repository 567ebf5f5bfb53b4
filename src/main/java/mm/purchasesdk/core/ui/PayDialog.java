/*
 * Builds the payment confirmation dialog for one order in code and shows it as a non-cancelable
 * dialog over an Activity. The constructor and setOrderInfo copy handlers and the password and
 * captcha flags from the AppState. Each show() then loads and caches nine-patch backgrounds, picks
 * a wide or fixed-size layout from BitmapLoader.debugMode, and stacks rows in a set order: header,
 * item list, phone row, optional password and captcha rows, channel views picked by getPayMode(),
 * optional SMS code row, confirm button, optional prompt hint and footer. The captcha answer,
 * password and SMS code fields share one key, focus and touch listener, and their getters return
 * an empty string when the row was never built. The SMS code button works with codeTimer, the
 * enable and disable methods and the static startCountdown, which hands the button to codeTimer,
 * resets the shared count to 60 and starts a thread.
 */
package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import mm.purchasesdk.core.PurchaseOrder;
import mm.purchasesdk.core.message.AppState;
import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.net2.SdkConfig;
import mm.purchasesdk.core.net.DbLicenseStore;
import mm.purchasesdk.core.auth2.CountdownHandler;

/**
 * No member of this class declares cornerRadius, requestParams, createRoundRectDrawable,
 * prepareShow or the logo, title, button-row and footer builders that show() calls. They are
 * inherited from BaseDialog or one of its ancestors.
 */
public final class PayDialog extends BaseDialog{
	private final String TAG = "PurchaseDialog";
	/**
	 * One key listener instance is shared by the captcha answer, password and SMS code fields.
	 * Those fields carry the ids 0, 1 and 2, set where each field is built.
	 */
	public View.OnKeyListener keyListener = new ClearEditListener(this);
	EditText passwordInput;
	EditText smsCodeInput;
	private TextView seeUnclearLink;
	ImageView captchaView;
	private ImageView iconView;
	/**
	 * Set in the constructor to the dialog constructed most recently. Nothing in this class clears
	 * it, so after a dismiss it still refers to that dialog until another PayDialog is
	 * constructed.
	 */
	public static PayDialog instance;
	private Button confirmButton;
	Drawable getCodeDrawable;
	Drawable getCodePressedDrawable;
	private TextView phoneView;
	private TextView changeLink;
	private Button smsButton;
	Context mContext;
	DialogManager dialogManager;
	/**
	 * Copied from the order in setOrderInfo and read by show() to decide whether the captcha row
	 * (needCaptcha) and the password row (showPassword) are built. refreshOrderInfo replaces
	 * orderInfo without recopying either flag.
	 */
	Boolean needCaptcha = true;
    private boolean showPassword = true;
	public Handler uiHandler;
	Handler callbackHandler;
	/**
	 * Source of the item list, phone number, prompt message and prompt URL that show() reads while
	 * it builds rows. It is replaced by setOrderInfo and by refreshOrderInfo.
	 */
	AppState orderInfo;
	private Boolean useWideLayout = false;
	private ScrollView scrollView;
	LinearLayout contentLayout;
	View productView;
	ProgressBar progressBar;
	EditText answerInput;
	TextView refreshFailView;
	NumberKeypad keypad = null;
	Drawable editBgDrawable = null;
	Drawable editBgActiveDrawable = null;
	/**
	 * Captured from the order by setOrderInfo. When it is null, show() puts a bundled placeholder
	 * image in the captcha ImageView instead.
	 */
	Bitmap captchaBitmap;
	private Drawable infoBgDrawable = null;
	private Drawable productBgDrawable = null;
	private Drawable hintBgDrawable = null;
	private Drawable payPwdBgDrawable = null;
	private Drawable dialogBgDrawable;
	private Drawable payTypeBgDrawable = null;
	private Bitmap alipayIcon = null;
	public PurchaseOrder payService;
	private Drawable dividerDrawable;
	Boolean pendingFlag = false;
	/**
	 * Assigned a new CountdownHandler each time createSmsCodeRow runs. It stays null while the SMS
	 * code row has never been built, and startCountdown dereferences it.
	 */
	CountdownHandler codeTimer;
	/**
	 * Each listener and handler object is created once per dialog and given this dialog. A later
	 * show() that rebuilds the layout attaches these same instances to the new views.
	 */
	private View.OnFocusChangeListener focusListener = new PayInputHighlightListener(this); 
	private View.OnTouchListener touchListener = new FocusTouchListener(this);
	private View.OnClickListener cancelClickListener = new CancelClickListener(this);
	private Handler handler = new TimeoutHandler(this);
	private View.OnClickListener confirmClickListener = new SubmitClickListener(this);
	private View.OnClickListener getCodeClickListener = new GetCodeClickListener(this);
	private View.OnClickListener alipayClickListener = new AlipaySubmitClickListener(this);

	/**
	 * context must be an Activity: setOwnerActivity casts it, refreshOrderInfo casts it again for
	 * runOnUiThread, and any other Context throws ClassCastException.
	 */
	public PayDialog(Context context, AppState order, RequestParams request, final DialogManager dialogManager) {
		super(context, android.R.style.Theme_Translucent, request);
		instance = this;
		
		setOwnerActivity((Activity) context);
		// Window.requestFeature must run before any content is set on the window. Content is only
		// set later, by setContentView in show(), so the title bar is removed here.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		payService = SdkConfig.getBilling();
		// Both handlers are taken only from the order passed to the constructor. Later
		// setOrderInfo or refreshOrderInfo calls leave them bound to that first order.
		uiHandler = order.getUiHandler();
		callbackHandler = order.getRequestHandler();
		
		this.requestParams = request;
		this.dialogManager = dialogManager;
		this.mContext = context;
		// setOrderInfo also derives showPassword, captchaBitmap and needCaptcha from the order, so
		// it has to run before show() reads those fields.
		this.setOrderInfo(order);
		
		// confirmButton is created once here, so every show() passes the same Button instance to
		// createButtonRow together with the submit listener.
		this.confirmButton = new Button(context);
	}

	/**
	 * Calling this again before a later show() switches the order: the next show() rebuilds every
	 * row from the new values, but views already on screen do not change until then.
	 */
	public final void setOrderInfo(AppState order){
		this.orderInfo = order;
		showPassword = this.orderInfo.getNeedPassword();
		captchaBitmap = this.orderInfo.getBitmap();
		needCaptcha = this.orderInfo.getNeedCaptcha();
	}
	/**
	 * 显示计费提示界面
	 */
	@Override
	public final void show() {
		//  加载图片
		this.prepareShow();
		
		Bitmap bmp;
		byte[] chunk;
        // Each nine-patch below is loaded only while its field is still null, so a second show()
        // on the same dialog reuses the drawables. loadBitmap can return null; the field then
        // stays null and the row that uses it gets no background.
        if(this.editBgDrawable == null){
        	bmp = BitmapLoader.loadBitmap(this.mContext, "mmiap/image/vertical/editbg.9.png");
        	if (bmp != null) {
                chunk = bmp.getNinePatchChunk();
                NinePatch.isNinePatchChunk(chunk);
                editBgDrawable = new NinePatchDrawable(bmp, chunk, new Rect(), null);
            }
        }
        
        if(this.editBgActiveDrawable == null){
        	bmp = BitmapLoader.loadBitmap(this.mContext, "mmiap/image/vertical/editbg_a.9.png");
        	if (bmp != null) {
                chunk = bmp.getNinePatchChunk();
                NinePatch.isNinePatchChunk(chunk);
                editBgActiveDrawable = new NinePatchDrawable(bmp, chunk, new Rect(), null);
            }
        }
        
		// infoBgDrawable, hintBgDrawable, payPwdBgDrawable, productBgDrawable and
		// payTypeBgDrawable all load the same asset. Each still gets its own NinePatchDrawable, so
		// every row has a separate drawable instance rather than one shared object.
		if (this.infoBgDrawable == null) {
			bmp = BitmapLoader.loadBitmap(this.mContext, "mmiap/image/vertical/infobg.9.png");
			if (bmp != null) {
				chunk = bmp.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				infoBgDrawable = new NinePatchDrawable(bmp, chunk,
						new Rect(), null);
			}
		}
		
		if (this.hintBgDrawable == null) {
			bmp = BitmapLoader.loadBitmap(this.mContext, "mmiap/image/vertical/infobg.9.png");
			if (bmp != null) {
				chunk = bmp.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				hintBgDrawable = new NinePatchDrawable(bmp, chunk,
						new Rect(), null);
			}
		}

		if (this.payPwdBgDrawable == null) {
			bmp = BitmapLoader.loadBitmap(this.mContext, "mmiap/image/vertical/infobg.9.png");
			if (bmp != null) {
				chunk = bmp.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				payPwdBgDrawable = new NinePatchDrawable(bmp, chunk,
						new Rect(), null);
			}

		}
		
		if (this.productBgDrawable == null) {
			bmp = BitmapLoader.loadBitmap(this.mContext, "mmiap/image/vertical/infobg.9.png");
			if (bmp != null) {
				chunk = bmp.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				productBgDrawable = new NinePatchDrawable(bmp, chunk,
						new Rect(), null);
			}
		}
		
		// Unlike the cached drawables, the dialog background is rebuilt on every show(). It uses
		// the inherited cornerRadius for all four corners.
		this.dialogBgDrawable = createRoundRectDrawable(this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, -2828840);

		if (this.payTypeBgDrawable == null) {
			bmp = BitmapLoader.loadBitmap(this.mContext, "mmiap/image/vertical/infobg.9.png");
			if (bmp != null) {
				chunk = bmp.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				payTypeBgDrawable = new NinePatchDrawable(bmp, chunk,
						new Rect(), null);
			}
		}
		
		//只获取一次
		if(this.getCodeDrawable == null){
        	// getCodeDrawable is the normal background of smsButton and getCodePressedDrawable its
        	// disabled background; enableSendButton and disableSendButton swap between them.
        	bmp = BitmapLoader.loadBitmap(mContext, "mmiap/image/vertical/get_verificationcode.9.png");
        	if (bmp != null) {
                chunk = bmp.getNinePatchChunk();
                NinePatch.isNinePatchChunk(chunk);
                getCodeDrawable = new NinePatchDrawable(bmp, chunk, new Rect(), null);
            }
        }
		
		if(this.getCodePressedDrawable == null){
        	bmp = BitmapLoader.loadBitmap(mContext, "mmiap/image/vertical/get_verificationcode_press.9.png");
        	if (bmp != null) {
                chunk = bmp.getNinePatchChunk();
                NinePatch.isNinePatchChunk(chunk);
                getCodePressedDrawable = new NinePatchDrawable(bmp, chunk, new Rect(), null);
            }
        }
		
		// debugMode selects the wide layout. That layout puts the captcha on one horizontal row
		// and places the content inside 10 px margins, with a scroll view that fills the window.
		// Otherwise the captcha splits into two stacked rows, and the scroll view takes the fixed
		// BitmapLoader.baseWidth by dialogHeight.
		this.useWideLayout = BitmapLoader.debugMode;
		// Both branches add the same rows in the same order and differ mainly in the captcha
		// arrangement, the item-list builder and the size of the scroll view.
		if(this.useWideLayout){
			LinearLayout.LayoutParams params;
			
			this.contentLayout = new LinearLayout(this.mContext);
			params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			params.setMargins(10,10,10,10);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setLayoutParams(params);
			
			// Pay mode 1 (see getPayMode) uses a combined title-and-logo header. Every other
			// result, including -1, gets a separate logo view followed by a title view, and both
			// header variants receive the cancel listener.
			if(PayDialog.getPayMode() != 1){
				contentLayout.addView(this.createLogoView(this.mContext));
				contentLayout.addView(this.createTitleView(this.mContext, this.cancelClickListener));
			}else{
				contentLayout.addView(this.createTitleWithLogo(this.mContext, this.cancelClickListener));
			}
			
			// The wide layout uses createProductList, which packs up to three items into a row.
			// The fixed layout at the same point uses createInfoList, which packs at most two.
			this.productView = this.createProductList();
			contentLayout.addView(this.productView);
			
			// Online and not in offline mode, the number from the order's paycode info is shown
			// read-only. Otherwise createPhoneInputRow shows the locally stored number with a link
			// to change it.
			if (SdkConfig.getNetworkFlag() && !SdkConfig.getOfflineFlag())
				contentLayout.addView(this.createPhoneRow());
			else
				contentLayout.addView(this.createPhoneInputRow());
			
			if(showPassword){
				contentLayout.addView(this.createPasswordRow());
			}
			
			// In the wide layout every captcha element sits in one horizontal row, in this order:
			// label, image, progress bar, failure text, refresh link, answer label, answer field
			// and spacer.
			if(needCaptcha){
				// 验证码一行横排
				LinearLayout captchaRow = new LinearLayout(this.mContext);
				LinearLayout.LayoutParams captchaRowsParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				captchaRowsParams.topMargin = BitmapLoader.rowMargin;
				captchaRowsParams.leftMargin = 5;
				captchaRowsParams.rightMargin = 5;
				captchaRow.setLayoutParams(captchaRowsParams);
				captchaRow.setOrientation(LinearLayout.HORIZONTAL);
				captchaRow.setPadding(10, 5, 10, 5);
				captchaRow.setBackgroundDrawable(infoBgDrawable);
				
				TextView captchaHintLabel = new TextView(this.mContext);
				captchaHintLabel.setText("验证码:");
				LinearLayout.LayoutParams captchaRowLParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				captchaRowLParams.rightMargin = 10;
				captchaRowLParams.gravity = Gravity.CENTER_VERTICAL;
				captchaHintLabel.setPadding(10, 5, 0, 5);
				captchaHintLabel.setLayoutParams(captchaRowLParams);
				captchaHintLabel.setTextColor(-8289919);
				captchaHintLabel.setTextSize(BitmapLoader.textSize);
				captchaRow.addView(captchaHintLabel);
				
				captchaView = new ImageView(this.mContext);
				captchaView.setLayoutParams(captchaRowLParams);
				// The order's captcha bitmap is shown if present. Otherwise the placeholder asset
				// is used, and if that fails to load too, the ImageView stays empty.
				if(captchaBitmap!=null){
					captchaView.setImageBitmap(captchaBitmap);
				}else{
					Bitmap bmp2 = BitmapLoader.loadBitmap(this.mContext, "mmiap/image/vertical/yanzhengma_bg.png");
					if (bmp2 != null) captchaView.setImageBitmap(bmp2);
				}
				captchaRow.addView(captchaView);
				
				progressBar = new ProgressBar(this.mContext);
				RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				progressBar.setLayoutParams(progressParams);
				progressBar.setIndeterminate(true);
				// The progress bar and the refresh-failure text both start GONE, so they take no
				// space in the row until something sets them visible.
				progressBar.setVisibility(View.GONE);
				captchaRow.addView(progressBar);
				
				refreshFailView = new TextView(this.mContext);
				LinearLayout.LayoutParams refreshLParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				refreshFailView.setLayoutParams(refreshLParams);
				refreshFailView.setGravity(Gravity.CENTER);
				refreshFailView.setVisibility(View.GONE);
				refreshFailView.setText("刷新失败，请重试");
				refreshFailView.setTextColor(Color.RED);
				captchaRow.addView(refreshFailView);
				
				seeUnclearLink = new TextView(this.mContext);
				LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				linkParams.rightMargin = 10;
				linkParams.gravity = Gravity.CENTER_VERTICAL;
				seeUnclearLink.setLayoutParams(linkParams);
				seeUnclearLink.setPadding(1, 1, 1, 1);
				seeUnclearLink.setText(Html.fromHtml("<u>看不清</u>"));
				seeUnclearLink.setTextSize(BitmapLoader.textSize);
				seeUnclearLink.setTextColor(Color.BLUE);
				// A new CaptchaRefreshClickListener is created for each show(), unlike the
				// listeners held in fields, which are reused.
				seeUnclearLink.setOnClickListener(new CaptchaRefreshClickListener(this));
				captchaRow.addView(seeUnclearLink);
				
				TextView answerLabel = new TextView(this.mContext);
				answerLabel.setText("请输入答案:");
				LinearLayout.LayoutParams answerLabelParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1);
				answerLabelParams.leftMargin = 10;
				answerLabelParams.rightMargin = 4;
				answerLabelParams.gravity = Gravity.CENTER_VERTICAL;
				answerLabel.setLayoutParams(captchaRowLParams);
				answerLabel.setTextColor(-8289919);
				answerLabel.setTextSize(BitmapLoader.textSize);
				captchaRow.addView(answerLabel);
				
				answerInput = new EditText(this.mContext);
				// The answer field and the trailing spacer both use zero width with weight 1, so
				// they split equally whatever width the label, image and link leave free.
				answerInput.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				answerInput.setOnKeyListener(keyListener);
				this.answerInput.setOnFocusChangeListener(this.focusListener);
				this.answerInput.setOnTouchListener(this.touchListener);
				this.answerInput.setFocusableInTouchMode(true);
				answerInput.setBackgroundDrawable(editBgActiveDrawable);
				// Id 0 marks the captcha answer field. The password field uses 1 and the SMS code
				// field uses 2.
				this.answerInput.setId(0);
				this.answerInput.setHint("验证码答案");
				this.answerInput.setInputType(InputType.TYPE_NULL);
				captchaRow.addView(answerInput);
				
				TextView spacer = new TextView(this.mContext);
				spacer.setLayoutParams(new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,1));
				captchaRow.addView(spacer);
				
				LinearLayout captchaSecondRow = new LinearLayout(this.mContext);
				LinearLayout.LayoutParams captchaSecondRowsParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				captchaSecondRow.setPadding(10, 5, 10, 5);
				captchaSecondRow.setLayoutParams(captchaSecondRowsParams);
				
				contentLayout.addView(captchaRow); // 增加一行
			}
			
			// Pay mode 1 places the channel view inline after the captcha. Mode 2 instead adds it
			// wrapped by createMoreChannelsView after the confirm button. Modes 0 and -1 show
			// neither.
			if(PayDialog.getPayMode() == 1){
				contentLayout.addView(this.createPayChannelView());
			}
			
			// The SMS code row appears whenever the read-only phone row does not, and also in
			// when the SMS code switch is on, even online.
			if (true == SdkConfig.isSmsCodeOn() || !SdkConfig.getNetworkFlag() || SdkConfig.getOfflineFlag())	
				contentLayout.addView(this.createSmsCodeRow());
			contentLayout.addView(this.createButtonRow(this.confirmButton, this.confirmClickListener,"确 认"));
			if(PayDialog.getPayMode() == 2){
				contentLayout.addView(this.createMoreChannelsView());
			}
			// The prompt message and URL are pushed into SdkConfig on every show(), before the
			// hint is built, so the last dialog shown sets them.
			String tipText = this.orderInfo.getPromptMsg();
			SdkConfig.setTipText(tipText);
			
			String tipUrl = orderInfo.getPromptUrl();
			SdkConfig.setNotifyUrl(tipUrl);
			// The hint appears only for a non-blank prompt message; a null one also skips it.
			if (tipText != null && tipText.trim().length() != 0) {
				// createHintView reads its text back from SdkConfig.getTipText(), so setTipText
				// above must run before this call or the hint would show an earlier dialog's
				// message.
				contentLayout.addView(this.createHintView(this.orderInfo.getPromptUrl()));
			}
			contentLayout.addView(createFooterView(this.mContext));
		
			this.scrollView = new ScrollView(this.mContext);
			LinearLayout.LayoutParams sParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			scrollView.setLayoutParams(sParams);
			// setFillViewport(true) stretches contentLayout to at least the scroll view's height.
			// The rounded background therefore covers the whole area even when the rows are
			// shorter than the window.
			scrollView.setFillViewport(true);

			contentLayout.setBackgroundDrawable(this.dialogBgDrawable);

			scrollView.addView(contentLayout);

			this.setContentView(scrollView);
		}
		else{
			// 创建布局
			// 创建计费列表
			LinearLayout.LayoutParams params;
			
			// This layout has no margins on contentLayout; its size comes from the fixed scroll
			// view set up below.
			this.contentLayout = new LinearLayout(this.mContext);
			params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setLayoutParams(params);
			
			if(PayDialog.getPayMode() != 1){
				contentLayout.addView(this.createLogoView(this.mContext));
				contentLayout.addView(this.createTitleView(this.mContext, this.cancelClickListener));
			}else{
				contentLayout.addView(this.createTitleWithLogo(this.mContext, this.cancelClickListener));
			}
			
			this.productView = this.createInfoList();
			contentLayout.addView(this.productView);
			
			if (SdkConfig.getNetworkFlag() && !SdkConfig.getOfflineFlag())
				contentLayout.addView(this.createPhoneRow());
			else
				contentLayout.addView(this.createPhoneInputRow());
			
			if(showPassword){
				contentLayout.addView(this.createPasswordRow());
			}
			
			// Here the captcha is a vertical container holding two horizontal rows. The first row
			// has the label, image, progress bar, failure text and refresh link; the second has
			// the answer label, the answer field and a spacer.
			if(needCaptcha){
				LinearLayout captchaRow = new LinearLayout(this.mContext);
				
				LinearLayout.LayoutParams captchaRowsParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				captchaRowsParams.topMargin = BitmapLoader.rowMargin;
				captchaRowsParams.leftMargin = 5;
				captchaRowsParams.rightMargin = 5;
				captchaRow.setLayoutParams(captchaRowsParams);
				captchaRow.setOrientation(LinearLayout.VERTICAL);
				captchaRow.setPadding(10, 5, 10, 5);
				captchaRow.setBackgroundDrawable(infoBgDrawable);
				
				LinearLayout captchaFirstRow = new LinearLayout(this.mContext);
				LinearLayout.LayoutParams captchaFirstRowsParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				captchaFirstRow.setPadding(10, 5, 10, 5);
				captchaFirstRow.setLayoutParams(captchaFirstRowsParams);
				
				TextView captchaHintLabel = new TextView(this.mContext);
				captchaHintLabel.setText("验证码:");
				LinearLayout.LayoutParams captchaRowLParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				captchaRowLParams.rightMargin = 6;
				captchaRowLParams.gravity = Gravity.CENTER_VERTICAL;
				captchaHintLabel.setLayoutParams(captchaRowLParams);
				captchaHintLabel.setTextColor(-8289919);
				captchaHintLabel.setTextSize(BitmapLoader.textSize);
				captchaFirstRow.addView(captchaHintLabel);
				captchaRow.addView(captchaFirstRow);
				
				captchaView = new ImageView(this.mContext);
				captchaView.setLayoutParams(captchaRowLParams);
				if(captchaBitmap!=null){
					captchaView.setImageBitmap(captchaBitmap);
				}else{
					Bitmap bmp2 = BitmapLoader.loadBitmap(this.mContext, "mmiap/image/vertical/yanzhengma_bg.png");
					if (bmp2 != null) captchaView.setImageBitmap(bmp2);
				}
				captchaFirstRow.addView(captchaView);
				
				// Uses the small progress bar style so it fits in the narrower first row; the wide
				// layout uses the default size.
				progressBar = new ProgressBar(this.mContext, null, android.R.attr.progressBarStyleSmall);
				RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				progressBar.setLayoutParams(progressParams);
				progressBar.setIndeterminate(true);
				progressBar.setVisibility(View.GONE);
				
				captchaFirstRow.addView(progressBar);
				
				refreshFailView = new TextView(this.mContext);
				LinearLayout.LayoutParams refreshLParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				refreshFailView.setLayoutParams(refreshLParams);
				refreshFailView.setGravity(Gravity.CENTER);
				refreshFailView.setVisibility(View.GONE);
				refreshFailView.setText("刷新失败，请重试");
				refreshFailView.setTextColor(Color.RED);
				captchaFirstRow.addView(refreshFailView);
				
				seeUnclearLink = new TextView(this.mContext);
				LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				linkParams.gravity = Gravity.CENTER_VERTICAL;
				seeUnclearLink.setLayoutParams(linkParams);
				seeUnclearLink.setPadding(1, 1, 1, 1);
				seeUnclearLink.setText(Html.fromHtml("<u>看不清</u>"));
				seeUnclearLink.setTextSize(BitmapLoader.textSize);
				seeUnclearLink.setTextColor(Color.BLUE);
				seeUnclearLink.setOnClickListener(new CaptchaRefreshClickListener(this));
				captchaFirstRow.addView(seeUnclearLink);
				
				LinearLayout captchaSecondRow = new LinearLayout(this.mContext);
				LinearLayout.LayoutParams captchaSecondRowsParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				captchaSecondRow.setPadding(10, 5, 10, 5);
				captchaSecondRow.setLayoutParams(captchaSecondRowsParams);
				
				TextView answerLabel = new TextView(this.mContext);
				answerLabel.setText("请输入答案:");
				LinearLayout.LayoutParams answerLabelParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1);
				answerLabelParams.rightMargin = 6;
				answerLabelParams.gravity = Gravity.CENTER_VERTICAL;
				answerLabel.setLayoutParams(captchaRowLParams);
				answerLabel.setTextColor(-8289919);
				answerLabel.setTextSize(BitmapLoader.textSize);
				captchaSecondRow.addView(answerLabel);
				
				answerInput = new EditText(this.mContext);
				
				LinearLayout.LayoutParams answerParams;
				// On screens with density below 1 the answer field gets a fixed 30-pixel height.
				// LayoutParams sizes are in pixels, so this does not scale with density.
				if (SdkConfig.density < 1) {
					answerParams = new LinearLayout.LayoutParams(0, 30, 1);
				} else {
					answerParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
				}
				answerInput.setLayoutParams(answerParams);
				answerInput.setOnKeyListener(keyListener);
				this.answerInput.setOnFocusChangeListener(this.focusListener);
				this.answerInput.setOnTouchListener(this.touchListener);
				this.answerInput.setCursorVisible(true);
				this.answerInput.setFocusableInTouchMode(true);
				answerInput.setBackgroundDrawable(editBgActiveDrawable);
				this.answerInput.setId(0);
				this.answerInput.setHint("验证码答案");
				// TYPE_NULL keeps the soft keyboard from opening when the field
				// gains focus.
				this.answerInput.setInputType(InputType.TYPE_NULL);
				
				captchaSecondRow.addView(answerInput);
				
				TextView spacer = new TextView(this.mContext);
				spacer.setLayoutParams(new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,1));
				captchaSecondRow.addView(spacer);
				
				captchaRow.addView(captchaSecondRow);
				
				contentLayout.addView(captchaRow); // 增加一行
			}
			
			if(PayDialog.getPayMode() == 1){
				contentLayout.addView(this.createPayChannelView());
			}
			
			if (true == SdkConfig.isSmsCodeOn() || !SdkConfig.getNetworkFlag() || SdkConfig.getOfflineFlag())	
				contentLayout.addView(this.createSmsCodeRow());
			contentLayout.addView(this.createButtonRow(this.confirmButton, this.confirmClickListener,"确 认"));
			if(PayDialog.getPayMode() == 2){
				contentLayout.addView(this.createMoreChannelsView());
			}
			String tipText = this.orderInfo.getPromptMsg();
			SdkConfig.setTipText(tipText);
			
			String tipUrl = orderInfo.getPromptUrl();
			SdkConfig.setNotifyUrl(tipUrl);
			if (tipText != null && tipText.trim().length() != 0) {
				contentLayout.addView(this.createHintView(this.orderInfo.getPromptUrl()));
			}
			contentLayout.addView(createFooterView(this.mContext));
		
			// The scroll view is fixed at BitmapLoader.baseWidth by BitmapLoader.dialogHeight
			// pixels and centered. Content taller than dialogHeight scrolls inside it.
			LinearLayout.LayoutParams sParams = new LinearLayout.LayoutParams(BitmapLoader.baseWidth, BitmapLoader.dialogHeight);
			sParams.gravity = Gravity.CENTER;
			
			this.scrollView = new ScrollView(this.mContext);
			scrollView.setLayoutParams(sParams);
			scrollView.setFillViewport(true);
			
			contentLayout.setBackgroundDrawable(this.dialogBgDrawable);

			
			scrollView.addView(contentLayout);
			
			this.setContentView(scrollView);
		}
		
		// With cancelable set to false, the back key and outside touches do not close the dialog;
		// only code that calls dismiss() does.
		this.setCancelable(false);
		
		// super.show() runs only after setContentView, so each call displays the view tree built
		// in this call. Any views and listeners from an earlier show() are no longer in the
		// window.
		super.show();
	}

	
	/**
	 * Builds the two-column item list for the fixed layout. Each entry in the order's item map
	 * becomes a label and value pair, and divider images separate the rows.
	 */
	private View createInfoList(){
		TextStyle order;
		LinearLayout productInfo = new LinearLayout(this.mContext);
		LinearLayout.LayoutParams productInfoParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		productInfoParams.topMargin = BitmapLoader.rowMargin;
		productInfoParams.leftMargin = 5;
		productInfoParams.rightMargin = 5;
		productInfo.setLayoutParams(productInfoParams);
		productInfo.setOrientation(LinearLayout.VERTICAL);
		productInfo.setPadding(5, 0, 5, 0);

		productInfo.setBackgroundDrawable(this.productBgDrawable);
		
		ImageView imageView;
		View textView;

		// 添加横线
		Bitmap bmp = BitmapLoader.loadBitmap(this.mContext, "mmiap/image/vertical/infoline.png");
		
		// Items come from a map, but keys supplies the display order. Positions 0 to info.size()-1
		// are looked up in keys, so keys must hold at least as many entries as the map.
		HashMap<String,TextStyle> info = this.orderInfo.getPaycodeInfo().getItems();		
		ArrayList<String> keys = this.orderInfo.getPaycodeInfo().getOrderKeys();
		
		int length = info.size();
		// The first item and the last two items each get a full-width row; everything between them
		// is paired two per row. With 6 items: 0 single, 1 and 2 paired, 3 and 4 paired, 5 single.
		// With 5 items: 0 single, 1 and 2 paired, 3 single, 4 single.
		for (int i = 0; i < length; i++) {
			if (i == 0) {
				order = info.get(keys.get(i));
				textView = createSingleRow(order);
			} else if (i == (length - 1)){
				order = info.get(keys.get(i));
				textView = createSingleRow(order);
				
			}else if (i == (length - 2)){
				order = info.get(keys.get(i));
				textView = createSingleRow(order);
				
			}else{
				order = info.get(keys.get(i));
				TextStyle next = info.get(keys.get(i+1));
				textView = createTwoColumnRow(order, next);
				// Skips the item just placed in the right column. A pair only forms when i is at
				// most length-3, so i+1 never reaches the last index.
				i++;
			}
			productInfo.addView(textView);
			// A divider follows every row except the one that ends at the last index. An empty map
			// adds nothing, and a single item gives one row and no divider.
			if (i != (length-1)) {
				imageView = createDivider(bmp);
				productInfo.addView(imageView);
			}
		}
		return productInfo;
	}

	/**
	 * Returns a full-width ImageView whose background is the divider. A null bitmap yields an
	 * empty view that still takes a row.
	 */
	private ImageView createDivider(Bitmap bmp) {
		ImageView imageView = new ImageView(this.mContext);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		if (bmp != null) {
			if(this.dividerDrawable == null)
				this.dividerDrawable = new BitmapDrawable(bmp);
			imageView.setBackgroundDrawable(this.dividerDrawable);
		}
		return imageView;
	}

	/**
	 * Lays out two items side by side. Each column has zero width and weight 1, so the row's width
	 * splits equally between order and next.
	 */
	private View createTwoColumnRow(TextStyle order, TextStyle next) {
		LinearLayout firstRow = new LinearLayout(this.mContext);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		firstRow.setPadding(10, 5, 10, 5);
		firstRow.setLayoutParams(rowParams);

		// 左列，包括标题（label）和值width
		LinearLayout firstCol = new LinearLayout(this.mContext);
		rowParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1);
		firstCol.setOrientation(LinearLayout.HORIZONTAL);
		firstCol.setLayoutParams(rowParams);
		
		TextView orderDetail = new TextView(this.mContext);
		orderDetail.setText(order.label);
		LinearLayout.LayoutParams productLParams=  new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		productLParams.rightMargin = 3;
		orderDetail.setLayoutParams(productLParams);
		orderDetail.setTextColor(order.textColor);
		orderDetail.setTextSize(BitmapLoader.textSize);
		firstCol.addView(orderDetail);

		ProductItemView valueTextView = new ProductItemView(this.mContext);
		valueTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				 LayoutParams.WRAP_CONTENT));
		valueTextView.setTextSize(BitmapLoader.textSize);
		valueTextView.setSingleLine();
		// TruncateAt.valueOf("MARQUEE") resolves to TruncateAt.MARQUEE, and a repeat limit of -1
		// means the marquee repeats without end. Combined with single-line mode, a long value
		// stays on one line.
		valueTextView.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
		valueTextView.setMarqueeRepeatLimit(-1);
		valueTextView.setText(order.mValue);
		valueTextView.setTextColor(order.valueColor);
		firstCol.addView(valueTextView);
		firstRow.addView(firstCol);

		// 右列，包括标题（label）和值width
		LinearLayout secondCol = new LinearLayout(this.mContext);
		rowParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1);
		secondCol.setOrientation(LinearLayout.HORIZONTAL);
		secondCol.setLayoutParams(rowParams);
		
		TextView nextDetail = new TextView(this.mContext);
		// The right-hand label reuses the LayoutParams object of the left-hand label, so both
		// labels get the same 3-pixel right margin.
		nextDetail.setLayoutParams(productLParams);
		nextDetail.setText(next.label);
		nextDetail.setTextColor(next.textColor);
		nextDetail.setTextSize(BitmapLoader.textSize);
		secondCol.addView(nextDetail);

		ProductItemView nextValueTextView = new ProductItemView(this.mContext);

		nextValueTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				 LayoutParams.WRAP_CONTENT));
		nextValueTextView.setTextSize(BitmapLoader.textSize);
		nextValueTextView.setSingleLine(true);
		nextValueTextView.setSingleLine();
		nextValueTextView.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
		nextValueTextView.setMarqueeRepeatLimit(-1);
		nextValueTextView.setText(next.mValue);
		nextValueTextView.setTextColor(next.valueColor);
		secondCol.addView(nextValueTextView);
		firstRow.addView(secondCol);

		
		return firstRow;
	}

	/**
	 * One item spans the whole row. The value view is FILL_PARENT, so it takes all width left
	 * after the label.
	 */
	private View createSingleRow(TextStyle order) {
		LinearLayout firstRow = new LinearLayout(this.mContext);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		firstRow.setOrientation(LinearLayout.HORIZONTAL);
		firstRow.setPadding(10, 5, 10, 5);
		firstRow.setLayoutParams(rowParams);

		TextView orderDetail = new TextView(this.mContext);

		LinearLayout.LayoutParams orderDetailParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		orderDetailParams.rightMargin = 3;
		orderDetail.setLayoutParams(orderDetailParams);
		orderDetail.setText(order.label);
		orderDetail.setTextColor(order.textColor);
		orderDetail.setTextSize(BitmapLoader.textSize);
		firstRow.addView(orderDetail);

		ProductItemView valueTextView = new ProductItemView(this.mContext);
		valueTextView.setTextSize(BitmapLoader.textSize);
		valueTextView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		valueTextView.setText(order.mValue);
		valueTextView.setSingleLine();
		valueTextView.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
		valueTextView.setMarqueeRepeatLimit(-1);
		valueTextView.setTextColor(order.valueColor);
		firstRow.addView(valueTextView);

		return firstRow;
	}

	/**
	 * Read-only phone row for online, non-offline mode. It shows the mobile number carried in the
	 * order's paycode info, and nothing here lets the user edit it.
	 */
	private View createPhoneRow() {
		LinearLayout phoneInfoRow = new LinearLayout(this.mContext);
		phoneInfoRow.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams phoneInfoRowsParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		phoneInfoRowsParams.topMargin = BitmapLoader.rowMargin;
		phoneInfoRowsParams.leftMargin = 5;
		phoneInfoRowsParams.rightMargin = 5;
		phoneInfoRow.setLayoutParams(phoneInfoRowsParams);
		phoneInfoRow.setGravity(Gravity.CENTER_VERTICAL);
		
		phoneInfoRow.setBackgroundDrawable(this.hintBgDrawable);

		TextView addressHeader = new TextView(this.mContext);
		LinearLayout.LayoutParams addressHeaderLParams =  new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				 LayoutParams.WRAP_CONTENT);
		addressHeaderLParams.rightMargin = 3;
		addressHeader.setPadding(10, 10, 10, 10);
		addressHeader.setLayoutParams(addressHeaderLParams);
		addressHeader.setText("手机号码:");
		addressHeader.setTextColor(-8289919);

		addressHeader.setTextSize(BitmapLoader.textSize);

		phoneInfoRow.addView(addressHeader);
		
		TextView phone = new TextView(this.mContext);
		phone.setTextSize(BitmapLoader.textSize);
		phone.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				 LayoutParams.WRAP_CONTENT));
		// The number is read when the row is built. A later refreshOrderInfo does not change it
		// until show() runs again.
		phone.setText(this.orderInfo.getPaycodeInfo().getMobilePhone());
		phone.setTextColor(Color.BLACK);
		phoneInfoRow.addView(phone);

		return phoneInfoRow;
	}

	/**
	 * Returns an empty string when the captcha row was never built, which happens when needCaptcha
	 * was false at the last show().
	 */
	public final String getCaptchaAnswer() {
		if (this.answerInput == null)
			return "";

		return this.answerInput.getText().toString();
	}
	
	/**
	 * Returns an empty string when the password row was never built, which happens when
	 * showPassword was false at the last show().
	 */
	public final String getPassword() {
		if (this.passwordInput == null)
			return "";

		return this.passwordInput.getText().toString();
	}
	
	/**
	 * Requires createSmsCodeRow to have run at least once, because smsButton is only assigned
	 * there; before that, both methods throw NullPointerException.
	 */
	public final void enableSendButton(){
    	this.smsButton.setClickable(true);
    	this.smsButton.setBackgroundDrawable(this.getCodeDrawable);
    }
    
    public final void disableSendButton(){
    	this.smsButton.setClickable(false);
    	this.smsButton.setBackgroundDrawable(this.getCodePressedDrawable);
    }

	/**
	 * 更新订单信息并在UI线程刷新界面
	 * @param order
	 */
	public final void refreshOrderInfo(AppState order) {
		// Only the field assignment happens on the caller's thread. ImageUpdateRunnable then runs
		// on the UI thread through the Activity, which is why mContext must be an Activity.
		// showPassword, needCaptcha and captchaBitmap are not recopied here.
		this.orderInfo = order;
		((Activity) mContext).runOnUiThread(new ImageUpdateRunnable(this));
	}
	
	/**
	 * 创建密码输入框
	 */
	private View createPasswordRow(){
		// Builds one horizontal row with a label and a masked password field. The field is kept in
		// passwordInput so getPassword can read it.
		LinearLayout passwordRow = new LinearLayout(this.mContext);
		
		LinearLayout.LayoutParams passwordRowsParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		passwordRowsParams.topMargin = BitmapLoader.rowMargin;
		passwordRowsParams.leftMargin = 5;
		passwordRowsParams.rightMargin = 5;
		passwordRow.setLayoutParams(passwordRowsParams);
		passwordRow.setOrientation(LinearLayout.HORIZONTAL);
		passwordRow.setBackgroundDrawable(this.payPwdBgDrawable);
		passwordRow.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView passwordHintLabel = new TextView(this.mContext);
		passwordHintLabel.setText("支付密码:");
		LinearLayout.LayoutParams passwordRowLParams =  new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		passwordRowLParams.rightMargin = 3;
		passwordHintLabel.setPadding(10, 5, 10, 5);
		passwordHintLabel.setLayoutParams(passwordRowLParams);
		passwordHintLabel.setTextColor(-8289919);
		
		passwordHintLabel.setTextSize(BitmapLoader.textSize);
		
		passwordRow.addView(passwordHintLabel);
		
		passwordInput = new EditText(this.mContext);
		passwordInput.setId(1);
		// Below density 1 the field height is fixed at 30 pixels; otherwise it wraps its content.
		// Either way the width fills what the label leaves.
		if(SdkConfig.density < 1){
			passwordRowLParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 30);
		}else {
			passwordRowLParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		}
		passwordRowLParams.rightMargin = 4;
		passwordInput.setLayoutParams(passwordRowLParams);
		this.passwordInput.setOnFocusChangeListener(this.focusListener);
		passwordInput.setOnKeyListener(keyListener);
		passwordInput.setOnTouchListener(this.touchListener);
		passwordInput.setCursorVisible(true);
		passwordInput.setSingleLine();
		passwordInput.setFocusableInTouchMode(true);
		// PasswordTransformationMethod shows the typed characters as dots. getPassword still
		// returns the plain text.
		passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		passwordInput.setBackgroundDrawable(editBgActiveDrawable);
		passwordInput.setHint("请输入支付密码");
		passwordInput.setInputType(InputType.TYPE_NULL);
		
		passwordRow.addView(passwordInput);
		
		return passwordRow;
	}
	
	/**
	 * Shown when offline or without network. Despite the input-style label, the number sits in a
	 * TextView, not an EditText, with an underlined change link next to it.
	 */
	private View createPhoneInputRow() {
		LinearLayout phoneRows = new LinearLayout(this.mContext);
		
		LinearLayout.LayoutParams phoneRowsParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		phoneRowsParams.topMargin = BitmapLoader.rowMargin;
		phoneRowsParams.leftMargin = 5;
		phoneRowsParams.rightMargin = 5;
		phoneRows.setLayoutParams(phoneRowsParams);
		phoneRows.setOrientation(LinearLayout.VERTICAL);
		phoneRows.setPadding(10, 5, 10, 5);

		phoneRows.setBackgroundDrawable(this.hintBgDrawable);
		
		LinearLayout addressInfoRow = new LinearLayout(this.mContext);
		LinearLayout.LayoutParams addressInfoRowsParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addressInfoRow.setPadding(10, 5, 10, 5);
		addressInfoRow.setLayoutParams(addressInfoRowsParams);
		addressInfoRow.setGravity(Gravity.CENTER_VERTICAL);
	
		TextView addressHeader = new TextView(this.mContext);
		addressHeader.setText("请输入手机号码:");
		LinearLayout.LayoutParams addressHeaderLParams =  new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		addressHeaderLParams.rightMargin = 6;
		addressHeaderLParams.gravity = Gravity.CENTER_VERTICAL;
		addressHeader.setLayoutParams(addressHeaderLParams);
		addressHeader.setTextColor(-8289919);
		addressHeader.setTextSize(BitmapLoader.textSize);
		addressInfoRow.addView(addressHeader);
		
		
		phoneRows.addView(addressInfoRow);
		
		// Kept in a field, unlike the read-only phone row, so the displayed number can be reached
		// after the row is built.
		this.phoneView = new TextView(this.mContext);
		LinearLayout.LayoutParams phoneParams;
		if (SdkConfig.density < 1) {
			phoneParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, 30);
		} else {
			phoneParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		 phoneParams.gravity = Gravity.CENTER_VERTICAL;
		 phoneView.setLayoutParams(phoneParams);
		 phoneView.setCursorVisible(true);
		 // Each call constructs a DbLicenseStore and reads the stored number again, so a number
		 // saved after one show() appears on the next.
		 phoneView.setText(new DbLicenseStore(this.mContext).readPhoneNum());
		 phoneView.setTextColor(Color.BLACK);
		 phoneView.setTextSize(BitmapLoader.textSize);
		 addressInfoRow.addView(phoneView);
		 
		 this.changeLink = new TextView(this.mContext);
		 LinearLayout.LayoutParams changeLinkLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				 LayoutParams.WRAP_CONTENT);

		 this.changeLink.setLayoutParams(changeLinkLayoutParams);
		 this.changeLink.setPadding(15, 1, 1, 1);
		 this.changeLink.setText(Html.fromHtml("<u>" + "更改" + "</u>"));
		 this.changeLink.setTextSize(BitmapLoader.textSize);
		 this.changeLink.setTextColor(Color.BLUE);
		 // A new ChangePhoneClickListener is created per build and given this dialog.
		 this.changeLink.setOnClickListener(new ChangePhoneClickListener(this));
		 addressInfoRow.addView(this.changeLink);
		 
		 return phoneRows;
	}
	
	/**
	 * Builds the SMS code row: a label, the code field and the send button. It also creates
	 * codeTimer and may fire the send button's click at once.
	 */
	private View createSmsCodeRow() {

		LinearLayout smsButtonRows = new LinearLayout(this.mContext);
		
		LinearLayout.LayoutParams smsButtonRowsParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		smsButtonRowsParams.topMargin = BitmapLoader.rowMargin;
		smsButtonRowsParams.leftMargin = 5;
		smsButtonRowsParams.rightMargin = 5;
		smsButtonRows.setLayoutParams(smsButtonRowsParams);
		smsButtonRows.setOrientation(LinearLayout.VERTICAL);
		smsButtonRows.setPadding(10, 5, 10, 5);

		smsButtonRows.setBackgroundDrawable(this.infoBgDrawable);

		
		LinearLayout smsCodeRow = new LinearLayout(this.mContext);

		LinearLayout.LayoutParams smsCodeRowsParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		smsCodeRow.setPadding(10, 5, 10, 5);
		smsCodeRow.setLayoutParams(smsCodeRowsParams);
		smsCodeRow.setGravity(Gravity.CENTER_VERTICAL);

		TextView smsCodeHeader = new TextView(this.mContext);
		smsCodeHeader.setText("手机验证码:");
		LinearLayout.LayoutParams smsCodeHeaderLParams =  new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				 LayoutParams.WRAP_CONTENT);
		smsCodeHeaderLParams.rightMargin = 6;
		smsCodeHeaderLParams.gravity = Gravity.CENTER_VERTICAL;
		smsCodeHeader.setLayoutParams(smsCodeHeaderLParams);
		smsCodeHeader.setTextColor(-8289919);

		smsCodeHeader.setTextSize(BitmapLoader.textSize);

		smsCodeRow.addView(smsCodeHeader);
		
		
		this.smsCodeInput = new EditText(mContext);
		LinearLayout.LayoutParams smsCodeParams;
		// The field size follows density. For example, at density 1.0 with screenWidth 480 the
		// field is 144 by 30 pixels; at density 1.5 it is 144 wide with wrapped height; above 1.5
		// both dimensions wrap.
		if (SdkConfig.density <= 1) {
			smsCodeParams = new LinearLayout.LayoutParams(
					(int) (SdkConfig.screenWidth * 0.3), 30);
		} else if (SdkConfig.density <= 1.5) {
			smsCodeParams = new LinearLayout.LayoutParams(
					(int) (SdkConfig.screenWidth * 0.3),
					LayoutParams.WRAP_CONTENT);
		} else {
			smsCodeParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		smsCodeParams.gravity = Gravity.CENTER_VERTICAL;

		smsCodeInput.setLayoutParams(smsCodeParams);
		smsCodeInput.setOnKeyListener(keyListener);
		smsCodeInput.setOnFocusChangeListener(this.focusListener);
		this.smsCodeInput.setOnTouchListener(this.touchListener);
		this.smsCodeInput.setCursorVisible(true);
		this.smsCodeInput.setFocusableInTouchMode(true);
		smsCodeInput.setBackgroundDrawable(this.editBgActiveDrawable);
		this.smsCodeInput.setId(2);
		this.smsCodeInput.setHint("验证码答案");
		this.smsCodeInput.setTextSize(BitmapLoader.textSize);
		this.smsCodeInput.setInputType(InputType.TYPE_NULL);

		smsCodeRow.addView(this.smsCodeInput);
				
		
		this.smsButton = new Button(mContext);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		
		this.smsButton.setGravity(Gravity.CENTER);
		// ButtonHighlightTouchListener is set before the click listener. Both stay attached to
		// smsButton for as long as the row exists.
		this.smsButton.setOnTouchListener(new ButtonHighlightTouchListener(this));
		
		// Button width is a fraction of screenWidth chosen by density and debugMode. For example,
		// at density 1.5 with screenWidth 480 it is 192 by 30 pixels when debugMode is on and 144
		// by 30 when off. At density 2 both branches give 30 percent width.
		if (SdkConfig.density >= 2) {
			if(BitmapLoader.debugMode)
				buttonParams = new LinearLayout.LayoutParams((int) (SdkConfig.screenWidth * 0.3), LayoutParams.WRAP_CONTENT);
			else
				buttonParams = new LinearLayout.LayoutParams((int) (SdkConfig.screenWidth * 0.3), LayoutParams.WRAP_CONTENT);
		} else if (SdkConfig.density >= 1.5) {
			if(BitmapLoader.debugMode)
				buttonParams = new LinearLayout.LayoutParams((int) (SdkConfig.screenWidth * 0.4), 30);
			else
				buttonParams = new LinearLayout.LayoutParams((int) (SdkConfig.screenWidth * 0.3), 30);
			
		} else if (SdkConfig.density >= 1) {
			if(BitmapLoader.debugMode)
				buttonParams = new LinearLayout.LayoutParams((int) (SdkConfig.screenWidth * 0.4), 28);
			else
				buttonParams = new LinearLayout.LayoutParams((int) (SdkConfig.screenWidth * 0.3), 28);
			
		} else {
			if(BitmapLoader.debugMode)
				buttonParams = new LinearLayout.LayoutParams((int) (SdkConfig.screenWidth * 0.3), 15);
			else
				buttonParams = new LinearLayout.LayoutParams((int) (SdkConfig.screenWidth * 0.2), 15);
		}

		buttonParams.gravity = Gravity.CENTER_VERTICAL;
		buttonParams.setMargins(2, 0, 0, 0);
		this.smsButton.setGravity(Gravity.CENTER);
		// The top and bottom padding of 8 and 12 pixels shape the text inside the nine-patch
		// background, and the padding is set after the size.
		this.smsButton.setPadding(0, 8, 0, 12);
		
		this.smsButton.setText("获取验证码");
		// The button text size is in dp, while the other views' setTextSize(float) calls use the
		// platform default unit, scaled pixels.
		this.smsButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BitmapLoader.buttonTextSize);
		this.smsButton.setTextColor(Color.WHITE);
		this.smsButton.setLayoutParams(buttonParams);
		this.smsButton.setBackgroundDrawable(this.getCodeDrawable);

		this.smsButton.setOnClickListener(getCodeClickListener);
		// codeTimer must exist before any click on smsButton can reach startCountdown, which reads
		// dialog.codeTimer. That includes the immediate click below.
		codeTimer = new CountdownHandler(this);
		smsCodeRow.addView(this.smsButton);
		// When SdkConfig reports a purchase in progress, the send button's click handler is called
		// directly, as if the user had tapped it while the row is being built.
		if(SdkConfig.isPurchaseInProgress()){
			getCodeClickListener.onClick(smsButton);
		}
		// The flag is cleared on every build, whether or not it was set, so a later rebuild of
		// this row does not repeat the automatic click.
		SdkConfig.setPurchaseInProgress(false);	
		
		smsButtonRows.addView(smsCodeRow);
		
		return smsButtonRows;
	}

	/**
	 * Returns an empty string when the SMS code row was never added, because smsCodeInput is only
	 * assigned in createSmsCodeRow.
	 */
	public final String getSmsCode() {
		if (this.smsCodeInput != null) {

			return this.smsCodeInput.getText().toString();
		}

		return "";
	}

	/**
	 * Builds the item list for the wide layout. The first row pairs items 0 and 1, and the rest
	 * are packed three per row where enough items remain.
	 */
	private View createProductList() {
		TextStyle order;
		// As in createInfoList, keys gives the order, and it must list at least info.size()
		// entries.
		HashMap<String,TextStyle> info = this.orderInfo.getPaycodeInfo().getItems();		
		ArrayList<String> keys = this.orderInfo.getPaycodeInfo().getOrderKeys();
		
		
		LinearLayout productInfo = new LinearLayout(this.mContext);
		LinearLayout.LayoutParams productInfoParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		productInfoParams.topMargin = BitmapLoader.rowMargin;
		productInfoParams.leftMargin = 5;
		productInfoParams.rightMargin = 5;
		productInfo.setLayoutParams(productInfoParams);
		productInfo.setOrientation(LinearLayout.VERTICAL);
		productInfo.setPadding(5, 0, 5, 0);

		productInfo.setBackgroundDrawable(this.productBgDrawable);
		
		View rowView;

		// 添加横线
		
		Bitmap bmp = BitmapLoader.loadBitmap(this.mContext, "mmiap/image/vertical/infoline.png");
		
		
		int length = info.size();
		// The number of items left after position i (length-i-1) picks the row shape. With 7
		// items: 0 and 1 paired, 2 to 4 in three columns, 5 single, 6 single. With 5 items: 0 and
		// 1 paired, 2 and 3 paired, 4 single. With 4 items: 0 and 1 paired, then 2 and 3 each
		// single.
		for (int i = 0; i < length; i++) {
			order = info.get(keys.get(i));
			rowView = null;
			// The first row always pairs items 0 and 1, so the list needs at least two items. With
			// exactly two, that row ends at the last index and no divider follows.
			if (i == 0) {
				i++;
				rowView = createTwoColumnRow(order, info.get(keys.get(i)));
			} else if (i == (length - 1)){
				rowView = createSingleRow(order);
			}else if(length - i > 0){
				switch(length - i -1){
				   case 1:{
					   rowView = createSingleRow(order);
					   break;
				   }
				   case 2:{
					   i++;
					   rowView = createTwoColumnRow(order, info.get(keys.get(i)));
					   break;
				   }
				   // Three or more items remain after i, so items i, i+1 and i+2 share one row and
				   // i ends on the third. The next loop step then resumes after it.
				   default:{
					   // 一行显示三列
					   i++;
					   TextStyle second = info.get(keys.get(i));
					   i++;
					   TextStyle third = info.get(keys.get(i));
					   LinearLayout threeColRow = new LinearLayout(this.mContext);
					   LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
					   threeColRow.setPadding(10, 5, 10, 5);
					   threeColRow.setLayoutParams(rowParams);
					   // One LayoutParams object is shared by the three labels, so they all wrap
					   // their content the same way.
					   LinearLayout.LayoutParams productLParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					   threeColRow.addView(createRowWithParams(order, productLParams));
					   threeColRow.addView(createRowWithParams(second, productLParams));
					   threeColRow.addView(createRowWithParams(third, productLParams));
					   rowView = threeColRow;
					   break;
				   }
				}
				
			}

			productInfo.addView(rowView);
			// A divider follows each row unless that row ended on the last index.
			if(i != (length - 1)){
				productInfo.addView(createDivider(bmp));
			}
		}

		return productInfo;
	}

	/**
	 * Builds one column of a multi-column row. Zero width with weight 1 makes the three columns in
	 * a row equally wide.
	 */
	private LinearLayout createRowWithParams(TextStyle styled, LinearLayout.LayoutParams productLParams) {
		LinearLayout row = new LinearLayout(this.mContext);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setLayoutParams(rowParams);
		
		TextView orderDetail = new TextView(this.mContext);
		orderDetail.setText(styled.label);// 填写文字
		orderDetail.setLayoutParams(productLParams);
		orderDetail.setTextColor(styled.textColor);
		orderDetail.setTextSize(BitmapLoader.textSize);
		row.addView(orderDetail);

		ProductItemView valueTextView = new ProductItemView(
				this.mContext);
		valueTextView
				.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
		valueTextView.setTextSize(BitmapLoader.textSize);
		valueTextView.setSingleLine(true);
		valueTextView.setText(styled.mValue);// 填写文字
		valueTextView.setSingleLine();
		valueTextView.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
		valueTextView.setMarqueeRepeatLimit(-1);
		valueTextView.setTextColor(styled.valueColor);
		row.addView(valueTextView);

		return row;
	}

	/**
	 * Builds the prompt box shown under the confirm button. Its text comes from
	 * SdkConfig.getTipText(), not from the order directly.
	 */
	private View createHintView(String payUrl) {

		LinearLayout views = new LinearLayout(mContext);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		views.setOrientation(LinearLayout.VERTICAL);
		layoutParams.leftMargin = 10;
		layoutParams.rightMargin = 10;
		layoutParams.topMargin = 10;
		layoutParams.bottomMargin = 10;
		views.setLayoutParams(layoutParams);
		views.setBackgroundDrawable(DrawableFactory.createTipBackground());
		views.setPadding(6, 6, 6, 6);

		TextView hint = new TextView(mContext);

		String name = SdkConfig.getTipText();
		
		// A non-blank payUrl only decides whether the text becomes a link. The link target is
		// always the order's current prompt URL, and a null or blank payUrl gives plain text.
		if (payUrl != null && payUrl.trim().length() != 0) {
			// payUrl only decides whether the text becomes a link; the link target is always the
			// prompt URL. LinkMovementMethod is what makes the link respond to taps.
			hint.setText(Html.fromHtml("<a href=\"" + this.orderInfo.getPromptUrl() + "\">" + name + "</a> "));

			hint.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			hint.setText(name);
		}

		// Adds 1 pixel and multiplies the line height by 1.3, spreading multi-line prompts apart.
		hint.setLineSpacing(1.0f, 1.3f);
		hint.setTextSize(BitmapLoader.textSize);
		hint.setTextColor(-8289919);
		views.addView(hint);

		return views;

	}

	/**
	 * 支付方式 0->购买  1->支付宝 2->全部
	 *
	 */
	static int getPayMode() {
		// Only a channel id starting with "1" can give a mode; its second character is c and its
		// sixth is t, so such an id needs at least six characters. Examples: "1100010" gives 2,
		// "1100000" gives 0, "1000010" gives 1, and "1000000" or "2100010" give -1.
		String channelId = SdkConfig.getChannelId();
		
		if (channelId != null && channelId.trim().length() > 0) {
			String sub = channelId.substring(0, 1);
			if (sub.compareTo("1") == 0) {
				String t = channelId.substring(5, 6);
				String c = channelId.substring(1, 2);
				// Both flags set means mode 2, which is checked first. c alone gives 0, and t
				// alone gives 1.
				if (t.compareTo("1") == 0 && c.compareTo("1") == 0) {
					return 2;
				}

				if (c.compareTo("1") == 0) {
					return 0;
				} else if (t.compareTo("1") == 0) {
					return 1;
				}
			}
		}

		return -1;
	}

	/**
	 * Builds the row with the channel icon and two text lines. In mode 1 it has its own margins,
	 * padding and background; in mode 2 it sits inside createMoreChannelsView's box and gets none
	 * of these.
	 */
	private View createPayChannelView() {

		LinearLayout payChannelContentLayout = new LinearLayout(this.mContext);

		LinearLayout.LayoutParams glParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		if (1 == getPayMode()) {
			glParams.topMargin = BitmapLoader.rowMargin;
			glParams.leftMargin = 5;
			glParams.rightMargin = 5;
			payChannelContentLayout.setPadding(10, 0, 10, 0);
			payChannelContentLayout.setBackgroundDrawable(this.payTypeBgDrawable);
		}
		payChannelContentLayout.setLayoutParams(glParams);
		payChannelContentLayout.setOrientation(LinearLayout.HORIZONTAL);

		// The icon is loaded on first use and kept for later calls. If loading fails, the row
		// shows only the text block.
		if (this.alipayIcon == null){
			this.alipayIcon = BitmapLoader.loadBitmap(this.mContext, "mmiap/image/vertical/icon_chifubao.png");
		}
		
		if (this.alipayIcon != null) {
			ImageView imageView = new ImageView(this.mContext);
			LinearLayout.LayoutParams imageViewLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			imageViewLayout.leftMargin = 10;
			imageViewLayout.topMargin = 10;
			imageViewLayout.bottomMargin = 10;
			imageView.setLayoutParams(imageViewLayout);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setImageBitmap(this.alipayIcon);
			// The icon and the title line get alipayClickListener only in mode 2; in mode 1
			// neither has a click listener.
			if (2 == getPayMode()) {
				imageView.setOnClickListener(this.alipayClickListener);
			}
			payChannelContentLayout.addView(imageView);
		}

		LinearLayout addInfoLayout = new LinearLayout(this.mContext);

		LinearLayout.LayoutParams addInfoLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addInfoLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		addInfoLayoutParams.leftMargin = 5;
		addInfoLayout.setLayoutParams(addInfoLayoutParams);
		addInfoLayout.setOrientation(LinearLayout.VERTICAL);
		addInfoLayout.setPadding(5, 0, 5, 0);

		TextView addMessage = new TextView(this.mContext);

		LinearLayout.LayoutParams addMessageParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addMessageParams.leftMargin = 3;
		addMessageParams.topMargin = 5;
		addMessage.setLayoutParams(addMessageParams);

		addMessage.setText("支付宝页面支付");
		addMessage.setTextColor(-16753749);
		addMessage.setTextSize(BitmapLoader.titleSize);
		if (2 == getPayMode()) {
			addMessage.setOnClickListener(this.alipayClickListener);
		}
		addInfoLayout.addView(addMessage);

		TextView unionPayWord = new TextView(this.mContext);

		LinearLayout.LayoutParams unionPayWordParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		unionPayWordParams.leftMargin = 3;
		unionPayWord.setLayoutParams(unionPayWordParams);
		unionPayWord.setText("支持银行卡支付，无需登录");
		unionPayWord.setTextColor(-9671572);
		unionPayWord.setTextSize(BitmapLoader.textSize);
		addInfoLayout.addView(unionPayWord);
		payChannelContentLayout.addView(addInfoLayout);

		return payChannelContentLayout;
	}

	/**
	 * Builds the mode-2 box: a caption, a divider and the channel view inside one padded container
	 * with its own background.
	 */
	private View createMoreChannelsView() {
		// 容器
		LinearLayout followLayout = new LinearLayout(this.mContext);

		LinearLayout.LayoutParams followLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		followLayoutParams.topMargin = BitmapLoader.rowMargin;
		followLayoutParams.leftMargin = 5;
		followLayoutParams.rightMargin = 5;
		
		followLayout.setLayoutParams(followLayoutParams);
		followLayout.setOrientation(LinearLayout.VERTICAL);
		followLayout.setPadding(10, 0, 10, 0);
		followLayout.setBackgroundDrawable(this.payTypeBgDrawable);

		// 显示："您还可以选择："
		TextView followText = new TextView(this.mContext);

		LinearLayout.LayoutParams followTextParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		followTextParams.leftMargin = 10;
		followTextParams.topMargin = 5;
		followTextParams.bottomMargin = 5;
		followText.setLayoutParams(followTextParams);
		followText.setText("您还可以选择：");
		followText.setTextColor(-9671572);
		followText.setTextSize(BitmapLoader.textSize);
		followLayout.addView(followText);

		// This call loads the divider asset again, but createDivider only uses it when no divider
		// drawable has been cached yet.
		followLayout.addView(createDivider(BitmapLoader.loadBitmap(this.mContext, "mmiap/image/vertical/infoline.png")));
		followLayout.addView(this.createPayChannelView());
		return followLayout;
	}

	@Override
	public final void dismiss() {
		super.dismiss();
	}

	@Override
	protected final void onStop() {
		super.onStop();
	}

	// 开始获取验证码的倒计时
	static void startCountdown(PayDialog dialog, View view) {
		// countdown is a static field on CountdownHandler, so starting a countdown resets the value
		// for every dialog that shares it. Each call starts a new thread running CountdownRunnable.
		// view must be a Button, or the cast throws ClassCastException.
		dialog.codeTimer.setButton((Button) view);
		CountdownHandler.countdown = 60;
		// The thread is started and not kept, so nothing here stops it or joins it.
		new Thread(new CountdownRunnable(dialog)).start();
	}

}
