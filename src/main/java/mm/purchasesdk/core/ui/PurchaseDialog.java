/*
 * Builds and shows the full-screen purchase confirmation dialog. The constructor stores the order,
 * state, handlers and the stored phone number. show() loads nine-patch backgrounds the first time
 * it runs, then stacks a header, a product grid built from the order's paycode items, a phone row,
 * either a verification-code row or a bound-phone notice, a confirm button, a tip box and a footer
 * inside a ScrollView. phoneBound and phoneNumber are read while the rows are built, so they must
 * be set before show() to take effect. The view fields and listener objects are created with a
 * reference to this dialog, so they can reach the rows after they are built.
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
import android.text.TextUtils.TruncateAt;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import mm.purchasesdk.core.PurchaseOrder;
import mm.purchasesdk.core.message.AppState;
import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.net.DbLicenseStore;
import mm.purchasesdk.core.net2.SdkConfig;

/**
 * Uses prepareShow, cornerRadius, createRoundRectDrawable, buttonBackground, requestParams and the
 * header and footer builders from BaseDialog. This class adds the content rows and the two
 * product-grid layouts.
 */
public final class PurchaseDialog extends BaseDialog {

    /**
     * Given to the title builders in show(), so the header's back control uses this listener.
     */
    private android.view.View.OnClickListener backListener = new PurchaseBackListener(this);
	
	/**
	 * The row and widget fields below are filled in while show() builds the view tree. They stay
	 * null until then.
	 */
	TextView changePhoneLink = null;

	LinearLayout codeRow = null;
	LinearLayout phoneRow = null;
	LinearLayout boundRow = null;
	LinearLayout contentLayout = null;

	View productListView = null;
	View tipView = null;
	Button confirmButton = null;
	TextView phoneText = null;
	EditText phoneInput = null;
	EditText codeInput = null;
	LinearLayout tipRow = null;
	LinearLayout buttonRow = null;

	private ScrollView scrollView = null;

	/**
	 * Rebuilt on every show() call, unlike the nine-patch drawables below, which are loaded only
	 * once.
	 */
	private Drawable scrollBg = null;
	/**
	 * editBgFocus is the starting background of both the phone and code inputs.
	 */
	Drawable editBgNormal = null;
	Drawable editBgFocus = null;

	private Drawable infoBg = null;
	private Drawable lineBg = null;
	private Drawable lineDivider = null;
	private Drawable rowBg = null;
	private Drawable panelBg = null;
	private Drawable infoBgAlt = null;
	private Drawable buttonPressBg = null;

	NumberKeypad keypad = null;
	private Bitmap cachedBitmap = null;

	private Boolean enabled = true;
	private boolean showPhone = true;
	/**
	 * Read when rows are built: true swaps the code row for the bound notice and changes the
	 * confirm button's text, background and touch handling.
	 */
	public boolean phoneBound = false;
	public boolean codeRequired = false;
	private Boolean useWideLayout = false;

	private ImageView logoView = null;
	private TextView codeButton;

	/**
	 * Read once from DbLicenseStore in the constructor. A null or empty value makes the phone row
	 * show an input field instead of the change link.
	 */
	String phoneNumber = "";

	/**
	 * focusListener, touchListener and keyListener are each a single instance, shared by both the
	 * phone input and the code input.
	 */
	private OnFocusChangeListener focusListener = new FocusHighlightListener(this);

	private OnTouchListener touchListener = new ShowKeypadTouchListener(this);

	public View.OnKeyListener keyListener = new ClearTextOnKeyListener(this);



	PurchaseOrder purchaseInfo;

	Context mContext;

	Handler resultHandler;
	Handler callbackHandler;

	AppState order;

	DialogManager dialogManager;


	private final String TAG="PurchaseDialog";
	/**
	 * The context must be an Activity, because it is cast to Activity to set the owner.
	 */
	public PurchaseDialog(Context context, Handler handler,
			Handler callbackHandler, PurchaseOrder purchaseOrder,
			AppState currentState, RequestParams params,
			DialogManager dialogManager) {

		// A translucent full-screen theme, so the rounded scroll background drawn in show() sits
		// over the underlying activity.
		super(context, android.R.style.Theme_Translucent, params);

		setOwnerActivity((Activity)context);
		// requestFeature must run before any content view is set, and setContentView only happens
		// later in show().
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		this.purchaseInfo = purchaseOrder;
		this.callbackHandler = callbackHandler;
		this.resultHandler = handler;
		// Read here only, so a number stored after construction is not reflected until a new
		// dialog is built.
		this.phoneNumber = (new DbLicenseStore(context)).readPhoneNum();
		this.mContext = context;				
		this.requestParams = params;

		this.order = currentState;
		// The confirm button is made once per dialog and reused by every show() call;
		// createButtonRow detaches it from any previous row.
		this.confirmButton = new Button(context);
		this.dialogManager = dialogManager;
	}

	@Override
	public final void show() {
		// Runs the BaseDialog preparation before any drawable or view is built.
		prepareShow();

        // Each drawable is loaded only while its field is null. A repeated show() reuses it, and a
        // failed load leaves it null, so the view gets no background and the next show() tries
        // again.
        if(editBgNormal == null){
            Bitmap normalBitmap = BitmapLoader.loadBitmap(mContext,"mmiap/image/vertical/editbg.9.png");
            if(normalBitmap != null){
                // The nine-patch chunk stored in the bitmap supplies the stretch regions. The
                // empty Rect passed below gives zero content padding.
                byte[] chunk = normalBitmap.getNinePatchChunk();
                NinePatch.isNinePatchChunk(chunk);
                editBgNormal = new NinePatchDrawable(normalBitmap, chunk, new Rect(), null);
            }
        }

        if(editBgFocus == null){
            Bitmap focusBitmap = BitmapLoader.loadBitmap(mContext,"mmiap/image/vertical/editbg_a.9.png");
            if(focusBitmap != null){
                byte[] chunk = focusBitmap.getNinePatchChunk();
                NinePatch.isNinePatchChunk(chunk);
                editBgFocus = new NinePatchDrawable(focusBitmap, chunk, new Rect(), null);
            }
        }

        if(infoBg == null){
            Bitmap infoBitmap = BitmapLoader.loadBitmap(mContext,"mmiap/image/vertical/infobg.9.png");
            if(infoBitmap != null){
                byte[] chunk = infoBitmap.getNinePatchChunk();
                NinePatch.isNinePatchChunk(chunk);
                infoBg = new NinePatchDrawable(infoBitmap, chunk, new Rect(), null);
            }
        }

        // Same asset as infoBg, loaded into a separate drawable object. It serves as the
        // background of the phone row and the bound notice.
        if(rowBg == null){
            Bitmap rowBitmap=BitmapLoader.loadBitmap(mContext,"mmiap/image/vertical/infobg.9.png");
            if(rowBitmap != null){
                byte[] chunk = rowBitmap.getNinePatchChunk();
                NinePatch.isNinePatchChunk(chunk);
                rowBg = new NinePatchDrawable(rowBitmap, chunk, new Rect(), null);
            }
        }

        if(panelBg == null){
            Bitmap panelBitmap = BitmapLoader.loadBitmap(mContext,"mmiap/image/vertical/infobg.9.png");
            if(panelBitmap != null){
                byte[] chunk = panelBitmap.getNinePatchChunk();
                NinePatch.isNinePatchChunk(chunk);
                panelBg = new NinePatchDrawable(panelBitmap, chunk, new Rect(), null);
            }
        }

        // Same asset again, used as the background of the product list container.
        if(lineBg == null){
            Bitmap lineBitmap = BitmapLoader.loadBitmap(mContext,"mmiap/image/vertical/infobg.9.png");
            if(lineBitmap != null){
                byte[] chunk = lineBitmap.getNinePatchChunk();
                NinePatch.isNinePatchChunk(chunk);
                lineBg = new NinePatchDrawable(lineBitmap, chunk, new Rect(), null);
            }
        }

		// ScrollView background
        scrollBg = createRoundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, -2828840);

        // Info background
        if(infoBgAlt == null){
            Bitmap infoBgAltBitmap = BitmapLoader.loadBitmap(mContext,"mmiap/image/vertical/infobg.9.png");
            if(infoBgAltBitmap != null){
                byte[] chunk = infoBgAltBitmap.getNinePatchChunk();
                NinePatch.isNinePatchChunk(chunk);
                infoBgAlt = new NinePatchDrawable(infoBgAltBitmap, chunk, new Rect(), null);
            }
        }

		// Background of the confirm button when the phone is not bound.
		if(buttonPressBg == null){
			Bitmap srcBitmap = BitmapLoader.loadBitmap(mContext, "mmiap/image/vertical/get_verificationcode_press.9.png");
			if(srcBitmap != null){
				byte[] chunk = srcBitmap.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				buttonPressBg = new NinePatchDrawable(srcBitmap, chunk, new Rect(), null);
			}
		}


			       
        // Reassigned in each branch below before use; null only marks it as unset.
        LinearLayout.LayoutParams layoutParams = null;

        
        // The layout mode is re-read from BitmapLoader.debugMode on every show(). The wide branch
        // uses the three-column product grid, and the other branch uses the two-column grid.
        this.useWideLayout = BitmapLoader.debugMode;
        if(this.useWideLayout){

        	// View框架
            this.contentLayout = new LinearLayout(this.mContext);

            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);



            contentLayout.setOrientation(LinearLayout.VERTICAL);
            this.contentLayout.setLayoutParams(layoutParams);

            // Header, depending on the channel id prefix
            String channelId = SdkConfig.getChannelId();
            // The first three characters of the channel id pick the header: "101" gives 1, "110"
            // gives 0, "111" gives 2, and anything else leaves -1.
            int channelType = -1;
            if((channelId != null) && (channelId.trim().length() > 0)){
            	String id = channelId.substring(0, 3);
            	if(id.equals("101")){
            		channelType = 1;
            	}else if(id.equals("110")){
            		channelType = 0;
            	}else if(id.equals("111")){
            		channelType = 2;
            	}
            }
            // Only type 1 gets the combined logo-and-title header. Types 0, 2 and -1 all get a
            // separate logo view followed by a title view.
            if(1 == channelType){
                this.contentLayout.addView(this.createTitleWithLogo(this.mContext, this.backListener));
            }else{
                this.contentLayout.addView(this.createLogoView(this.mContext));
                this.contentLayout.addView(this.createTitleView(this.mContext,this.backListener));
            }
            // Order content box
            this.productListView = this.createProductList();
            // productListView is kept so other code holding the dialog can reach the grid.
            this.contentLayout.addView(this.productListView);

            // Phone row and mobile phone box
            this.contentLayout.addView(this.createPhoneRow());
            // Code input row
            
            if(this.phoneBound)
            	this.contentLayout.addView(this.createBoundNotice());
            else
            	this.contentLayout.addView(this.createCodeRow());
            
            // Button row
            this.contentLayout.addView(this.createButtonRow(this.confirmButton, this.confirmListener, "确 认"));
            
            // The tip text is a non-empty literal, so the tip view below is always added. This
            // branch also stores the prompt URL as the notify url, which the other branch does not
            // do.
            String tips = "欢迎您使用中国移动手机话费支付功能，支付成功后系统会向您发送提示短信，请注意查收.";
			SdkConfig.setTipText(tips);
			SdkConfig.setNotifyUrl(order.getPromptUrl());
            // Tip box
            if(tips.trim().length() != 0){
                // The tip view reads the tip text from SdkConfig, so setTipText above must run
                // before it.
                this.contentLayout.addView(this.createTipView(this.order.getPromptUrl()));
            }
            
            // The footer is stored in tipView, not tipRow; tipRow holds the tip box built just
            // above.
            tipView = createFooterView(mContext);
            contentLayout.addView(tipView);
            
            // ScrollView wrapper
            this.scrollView = new ScrollView(this.mContext);
            LinearLayout.LayoutParams scrollLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            this.scrollView.setLayoutParams(scrollLayoutParams);
            // fillViewport stretches the content to the ScrollView's height when it is shorter
            // than the window, so the background covers the whole screen.
            this.scrollView.setFillViewport(true);
            this.scrollView.setBackgroundDrawable(scrollBg);
            this.scrollView.addView(this.contentLayout);
           
        }else{
        	// View框架
            contentLayout = new LinearLayout(mContext);

            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setLayoutParams(layoutParams);

            contentLayout.addView(this.createLogoView(this.mContext));
            contentLayout.addView(createTitleView(mContext,backListener));
                  
                        
            // Order content box
            this.productListView = this.createSimpleProductList();
            // Same row order as the wide branch. Only the header and the product grid builder
            // differ, and the notify URL is not set here.
            this.contentLayout.addView(this.productListView);

            // Phone row and mobile phone box
            contentLayout.addView(this.createPhoneRow());
            // Code input row
            
            if(phoneBound)
            	contentLayout.addView(this.createBoundNotice());
            else
            	contentLayout.addView(this.createCodeRow());
            
            // Button row
            contentLayout.addView(this.createButtonRow(confirmButton, confirmListener, "确 认"));
            
            String tips = "欢迎您使用中国移动手机话费支付功能，支付成功后系统会向您发送提示短信，请注意查收.";
			SdkConfig.setTipText(tips);
            // Tip box
            if(tips.trim().length() != 0){
                contentLayout.addView(this.createTipView(this.order.getPromptUrl()));
            }
            
            tipView = createFooterView(mContext);
            contentLayout.addView(tipView);
            
            // ScrollView wrapper
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            this.scrollView = new ScrollView(this.mContext);
            this.scrollView.setLayoutParams(layoutParams);
            this.scrollView.setFillViewport(true);
            this.scrollView.setBackgroundDrawable(scrollBg);
            this.scrollView.addView(this.contentLayout);
        }
        // Content is set only after the whole tree is built, which also satisfies the earlier
        // requestFeature call.
        setContentView(this.scrollView);
        // The back key does not dismiss the dialog, so leaving it goes through the back listener
        // on the header or the confirm listener.
        setCancelable(false);

		// Displays the dialog only after its content view is in place.
		super.show();
	}
    	/**
	 * 创建按钮行
	 * @param button 按钮对象
	 * @param listener 按钮事件
	 * @param text 按钮上显示的文本
	 * @return 创建好的按钮行
	 */
	@Override
	public final View createButtonRow(Button button, android.view.View.OnClickListener listener, String text) {

		// GAP is the left and right margin of the button row. The top margin comes from
		// BitmapLoader.gapLarge.
		final int GAP = 10;
		LinearLayout buttonLayout = new LinearLayout(this.mContext);
		// Stored so the button row can be reached after show().
		this.buttonRow = buttonLayout;

    	LinearLayout.LayoutParams layoutParams;
    	layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	layoutParams.leftMargin = GAP;
    	layoutParams.rightMargin = GAP;
    	layoutParams.topMargin = BitmapLoader.gapLarge;
    	buttonLayout.setOrientation(LinearLayout.VERTICAL);
    	layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    	buttonLayout.setLayoutParams(layoutParams);
    	
    	


		button.setGravity(Gravity.CENTER);
    	button.setPadding(0, 8, 0, 12);
		button.setText(text);
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BitmapLoader.buttonTextSize);
		button.setTextColor(Color.WHITE);
		
		// In the bound case the button gets the shared buttonBackground, the given click listener,
		// and a continue label that replaces the text argument. The click listener is attached
		// only in this branch; the unbound branch sets just the press background.
		if(this.phoneBound){
			button.setBackgroundDrawable(buttonBackground);
	    	button.setOnClickListener(listener);
	    	button.setText("继续使用");
	    	button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BitmapLoader.buttonTextSize);
    	}else{
    		button.setBackgroundDrawable(buttonPressBg);
    	}
    	
    	if(this.phoneBound)
            button.setOnTouchListener(new BackgroundSwapTouchListener(this));
    	

		layoutParams = null;
		// Height depends on density: below 1 gives 40, exactly 1 gives wrap content, between 1 and
		// 2 gives 80, and 2 or above gives 130. Width is 60% of the screen in debugMode, otherwise
		// full width. For example, a 720-pixel screen at density 2 in debugMode gives a 432 by 130
		// button.
		if(SdkConfig.density < 1) {
	    	if(BitmapLoader.debugMode) {
	    		layoutParams = new LinearLayout.LayoutParams((int) (SdkConfig.screenWidth * 0.6), 40);
	    	}else {
	    		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 40);
	    	}
		}else if(SdkConfig.density == 1) {
    		if(BitmapLoader.debugMode) {
                layoutParams = new LinearLayout.LayoutParams((int) (SdkConfig.screenWidth * 0.6), LayoutParams.WRAP_CONTENT);
    		}else {
                layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    		}
		} else if(SdkConfig.density >1 && SdkConfig.density <2) {
    		if(BitmapLoader.debugMode) {
                layoutParams = new LinearLayout.LayoutParams((int) (SdkConfig.screenWidth * 0.6), 80);
    		}else {
                layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 80);
    		}
		}else {
    		if(BitmapLoader.debugMode) {
                layoutParams = new LinearLayout.LayoutParams((int) (SdkConfig.screenWidth * 0.6), 130);
    		}else {
    	    	layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 130);
    		}
    	}		
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    	button.setLayoutParams(layoutParams);
		// A repeated show() re-adds the same button, so it leaves the row it was in.
		if (button.getParent() != null) ((ViewGroup) button.getParent()).removeView(button);
		buttonLayout.addView(button);
        
        return buttonLayout;
	}

	/**
	 * 创建产品信息列表
	 * @return 产品信息列表
	 */
	private View createSimpleProductList(){
    	
    	// Two-column grid used by the narrow layout. Rows hold one or two items, with a divider
    	// image between rows.
    	LinearLayout layout = new LinearLayout(this.mContext);
    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	layoutParams.topMargin = BitmapLoader.rowMargin;
    	layoutParams.leftMargin = 5;
    	layoutParams.rightMargin = 5;
    	layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(5, 0, 5, 0);
        layout.setBackgroundDrawable(lineBg);
    	
        // Loaded on each call and may be null, in which case createDivider returns dividers with
        // no background.
        Bitmap lineBitmap = BitmapLoader.loadBitmap(mContext, "mmiap/image/vertical/infoline.png");
        
        HashMap<String, TextStyle> argsBundle = order.getPaycodeInfo().getItems();
        ArrayList<String> keyList = order.getPaycodeInfo().getKeyList();
    	// The row count comes from the map's size, and the order comes from keyList, which is
    	// indexed by i. Each key in keyList is used to look up its TextStyle.
    	int size = argsBundle.size();
    	int i = 0;
    	// The first item and the last two items each get a single row, and the items between them
    	// are paired. With 6 items the rows are 0 | 1,2 | 3,4 | 5; with 5 items they are 0 | 1,2 |
    	// 3 | 4; with 3 items each item gets its own row.
    	while(i < size){
    		TextStyle textStyle1 = argsBundle.get(keyList.get(i));
    		View row = null;
    		if(i == 0){ // 第一项
    			row = createSingleRow(textStyle1);
    		} else if(i == size - 1){ // 最后一项
    			row = createSingleRow(textStyle1);
    		}else if(i == size - 2){ // 倒数第二
    			row = createSingleRow(textStyle1);
    		}else{ // 其它行
    			// Consumes the next item as the right column. Because this branch only runs while
    			// i is below size-2, the paired index is at most size-2.
    			i++;
    			TextStyle textStyle2 = argsBundle.get(keyList.get(i));
    			row = createTwoColumnRow(textStyle1, textStyle2);
    		}
    		
            layout.addView(row);
            // i already points at the last item this row used, so no divider follows the row that
            // used the final item.
            if(i != size-1){
            	ImageView line = createDivider(lineBitmap);
            	layout.addView(line);
            }
    		i++;
    	}
        return layout;
	}
	
	/**
	 * Makes a full-width divider view. When the bitmap is non-null, all dividers share one
	 * BitmapDrawable, created the first time it is needed.
	 */
	private ImageView createDivider(Bitmap lineBitmap){
		ImageView imgView = new ImageView(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		imgView.setLayoutParams(params);
		if(lineBitmap != null){
			if(this.lineDivider == null){
				this.lineDivider = new BitmapDrawable(lineBitmap);
			}
			imgView.setBackgroundDrawable(lineDivider);
		}
		return imgView;
	}
	
	/**
	 * Each column gets width 0 and weight 1, so the two columns split the row width equally
	 * whatever the text lengths.
	 */
	private View createTwoColumnRow(TextStyle textStyle1, TextStyle textStyle2){
		
		LinearLayout row = new LinearLayout(mContext);
    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	int leftMargin = 10;
    	int rightMargin = 10;
    	int topMargin = 5;
    	int bottomMargin = 5;
    	row.setPadding(leftMargin, topMargin, rightMargin, bottomMargin);
    	row.setLayoutParams(layoutParams);
    	
    	// 左列
    	LinearLayout leftColumn = new LinearLayout(mContext);
    	LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
    	leftColumn.setOrientation(LinearLayout.HORIZONTAL);
    	leftColumn.setLayoutParams(leftParams);
    	
    	TextView labelText1 = new TextView(mContext);
    	LinearLayout.LayoutParams labelParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	labelParams1.rightMargin = 3;
    	labelText1.setLayoutParams(labelParams1);
    	labelText1.setText(textStyle1.label);
    	labelText1.setTextColor(textStyle1.textColor);
    	labelText1.setTextSize(BitmapLoader.textSize);
    	leftColumn.addView(labelText1);
    	
    	ProductItemView contentText1 = new ProductItemView(mContext);
    	LinearLayout.LayoutParams contentParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	contentText1.setLayoutParams(contentParams1);
    	contentText1.setTextSize(BitmapLoader.textSize);
    	contentText1.setSingleLine();
    	// The value is a single-line marquee with a repeat limit of -1, so a long value scrolls
    	// without end instead of wrapping.
    	contentText1.setEllipsize(TruncateAt.valueOf("MARQUEE"));
    	contentText1.setMarqueeRepeatLimit(-1);
    	contentText1.setText(textStyle1.mValue);
    	contentText1.setTextColor(textStyle1.valueColor);
    	leftColumn.addView(contentText1);
    	
    	row.addView(leftColumn);

    	// 右列
    	LinearLayout rightColumn = new LinearLayout(mContext);
    	LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
    	rightColumn.setOrientation(LinearLayout.HORIZONTAL);
    	rightColumn.setLayoutParams(rightParams);
        
        TextView labelText2 = new TextView(mContext);
        labelText2.setLayoutParams(labelParams1);
        labelText2.setText(textStyle2.label);
        labelText2.setTextColor(textStyle2.textColor);
        labelText2.setTextSize(BitmapLoader.textSize);
        rightColumn.addView(labelText2);
        
        ProductItemView contentText2 = new ProductItemView(mContext);
        LinearLayout.LayoutParams contentParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentText2.setLayoutParams(contentParams2);
        contentText2.setTextSize(BitmapLoader.textSize);
        contentText2.setSingleLine(true);
        contentText2.setSingleLine();
        contentText2.setEllipsize(TruncateAt.valueOf("MARQUEE"));
        contentText2.setMarqueeRepeatLimit(-1);
        contentText2.setText(textStyle2.mValue);
        contentText2.setTextColor(textStyle2.valueColor);
        rightColumn.addView(contentText2);
        
        row.addView(rightColumn);
		
		return row;
	}

	/**
	 * Label and value sit side by side at their natural widths. No weight is used, so a long value
	 * is limited only by the row width and its marquee setting.
	 */
	private View createSingleRow(TextStyle textStyle){
		
		LinearLayout itemRow = new LinearLayout(mContext);
    	LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	itemRow.setOrientation(LinearLayout.HORIZONTAL);
    	int leftMargin = 10;
    	int rightMargin = 10;
    	int topMargin = 5;
    	int bottomMargin = 5;
    	itemRow.setPadding(leftMargin, topMargin, rightMargin, bottomMargin);
    	itemRow.setLayoutParams(itemLayoutParams);
		
		TextView labelText1 = new TextView(mContext);
    	LinearLayout.LayoutParams labelParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	labelParams1.rightMargin = 3;
    	labelText1.setLayoutParams(labelParams1);
    	labelText1.setText(textStyle.label);
    	labelText1.setTextColor(textStyle.textColor);
    	labelText1.setTextSize(BitmapLoader.textSize);
    	itemRow.addView(labelText1);
    	
    	ProductItemView txtProduct = new ProductItemView(mContext);
    	txtProduct.setTextSize(BitmapLoader.textSize);
    	LinearLayout.LayoutParams productParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	txtProduct.setLayoutParams(productParams);
    	txtProduct.setText(textStyle.mValue);
    	txtProduct.setSingleLine();
    	txtProduct.setEllipsize(TruncateAt.valueOf("MARQUEE"));
    	txtProduct.setMarqueeRepeatLimit(-1);
    	txtProduct.setTextColor(textStyle.valueColor);
    	itemRow.addView(txtProduct);
		
		return itemRow;
	}

	/**
     * 创建手机号行((左侧文本显示行,右侧显示文本框或文本显示手机号))
     * 
     * @return 手机行对象
     */
    private View createPhoneRow(){
    	
    	// Kept in phoneRow so the row can be reached after show().
    	LinearLayout phoneRowLayout = new LinearLayout(this.mContext);
    	this.phoneRow = phoneRowLayout;
    	phoneRowLayout.setOrientation(LinearLayout.HORIZONTAL);
    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	layoutParams.topMargin = BitmapLoader.rowMargin;
    	layoutParams.leftMargin = 5;
    	layoutParams.rightMargin = 5;
    	phoneRowLayout.setLayoutParams(layoutParams);
    	phoneRowLayout.setGravity(Gravity.CENTER_VERTICAL);
    	phoneRowLayout.setBackgroundDrawable(rowBg);

        // 加"手机号码:"文本
        TextView leftText = new TextView(this.mContext);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = 3;
        leftText.setPadding(10, 10, 10, 10);
        leftText.setLayoutParams(layoutParams);
        leftText.setText("手机号码:");
        leftText.setTextColor(0xFF818181);
        leftText.setTextSize(BitmapLoader.textSize);

        phoneRowLayout.addView(leftText);

        // 创建一个用于显示手机号码的TextView
        TextView phoneNumberText = new TextView(this.mContext);
        phoneNumberText.setTextSize(BitmapLoader.textSize);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        phoneNumberText.setLayoutParams(layoutParams);
        // Shows the stored number as read in the constructor, which may be empty.
        phoneNumberText.setText(this.phoneNumber);
        phoneNumberText.setTextColor(Color.BLACK);
                
        phoneRowLayout.addView(phoneNumberText);
        this.phoneText = phoneNumberText;
        
     // "更改"链接
        phoneRowLayout.setWeightSum(1.0f);
        // The change link is built on every call but added to the row only when a phone number is
        // stored.
        this.changePhoneLink = new TextView(this.mContext);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.changePhoneLink.setLayoutParams(layoutParams);
        this.changePhoneLink.setPadding(15,1,1,1);
        this.changePhoneLink.setText(Html.fromHtml("<u>"+"更改"+"</u>"));
        this.changePhoneLink.setTextSize(BitmapLoader.textSize);
        this.changePhoneLink.setTextColor(Color.BLUE);
        // Click handling for the change link is left to PhoneNumberResetListener, which receives
        // this dialog.
        this.changePhoneLink.setOnClickListener(new PhoneNumberResetListener(this));
        
        // 手机号码输入框
        this.phoneInput = new EditText(this.mContext);
        layoutParams = null;
    	// 根据屏幕密度和屏幕宽度计算输入框的宽度
    	if(SdkConfig.density <= 1) {
            // Width follows density: 1 or below gives 30% of the screen width and height 30;
            // exactly 1.5 gives 40% and height 30; between 1 and 1.5 gives 30% with wrap-content
            // height; above 1.5 wraps both. For example, a 480-pixel screen at density 1.5 gives a
            // 192 by 30 input.
            layoutParams = new LinearLayout.LayoutParams((int)(SdkConfig.screenWidth * 0.3), 30);
    	}else if(SdkConfig.density == 1.5f) {
    		layoutParams = new LinearLayout.LayoutParams((int) (SdkConfig.screenWidth * 0.4), 30);
    	}else if(SdkConfig.density <= 1.5f){
    		layoutParams = new LinearLayout.LayoutParams((int) (SdkConfig.screenWidth * 0.3), LinearLayout.LayoutParams.WRAP_CONTENT);
    	}else {
    		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	}
    	layoutParams.gravity = Gravity.CENTER_VERTICAL;
        this.phoneInput.setLayoutParams(layoutParams);
        this.phoneInput.setOnKeyListener(keyListener);
        this.phoneInput.setOnFocusChangeListener(this.focusListener);
        this.phoneInput.setOnTouchListener(this.touchListener);
        this.phoneInput.setCursorVisible(true);
        this.phoneInput.setFocusableInTouchMode(true);
        
        this.phoneInput.setBackgroundDrawable(editBgFocus);
        
        // The code input also uses id 2.
        this.phoneInput.setId(2);
        this.phoneInput.setTextSize(BitmapLoader.textSize);
        this.phoneInput.setHint("请输入手机号码");
        // With TYPE_NULL the platform input method does not edit this field as text. Interaction
        // comes through the key, focus and touch listeners attached above.
        this.phoneInput.setInputType(InputType.TYPE_NULL);
        
        // 已有手机号码时显示"更改"链接, 否则显示输入框
        if((this.phoneNumber != null) && (this.phoneNumber.length() > 0)){
            // Exactly one of the link and the input is added, depending on whether a stored number
            // exists.
            phoneRowLayout.addView(this.changePhoneLink);
        }else{
            phoneRowLayout.addView(this.phoneInput);
        }
        
        return phoneRowLayout;
    }
    
    //创建一条能直接购买的提示
    private View createBoundNotice(){
    	
    	// Shown in place of the code row when phoneBound is true, with the same margins and the
    	// rowBg background.
    	LinearLayout row = new LinearLayout(mContext);
    	row.setOrientation(LinearLayout.HORIZONTAL);
    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	layoutParams.topMargin = BitmapLoader.rowMargin;
    	layoutParams.leftMargin = 5;
    	layoutParams.rightMargin = 5;
    	row.setLayoutParams(layoutParams);
    	row.setGravity(Gravity.CENTER_VERTICAL);
    	row.setBackgroundDrawable(rowBg);
    	
    	 TextView leftText = new TextView(this.mContext);

         layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         layoutParams.rightMargin = 3;
         leftText.setPadding(10, 10, 10, 10);
         leftText.setLayoutParams(layoutParams);
         leftText.setText("该手机号已购买过此商品,可以继续使用,如果这不是你的手机号,请更改.");
         leftText.setTextColor(0xFF818181);
         leftText.setTextSize(BitmapLoader.textSize);

         row.addView(leftText);
         
         // Stored in boundRow so the notice can be reached after show().
         boundRow = row;
         
         return row;
    }
    
    /**
     * Builds a vertical block whose single horizontal line holds the prompt text, the code input
     * and the underlined get-code link. The code input and the link are kept in fields for the
     * listeners.
     */
    public final View createCodeRow(){
    	LinearLayout codeRowLayout = new LinearLayout(this.mContext);
    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	this.codeRow = codeRowLayout;

    	layoutParams.topMargin = BitmapLoader.rowMargin;
    	layoutParams.leftMargin = 5;
    	layoutParams.rightMargin = 5;
    	codeRowLayout.setLayoutParams(layoutParams);
    	codeRowLayout.setOrientation(LinearLayout.VERTICAL);
    	codeRowLayout.setPadding(10, 5, 10, 5);
    	// Uses infoBg, so this row looks like the info panels.
    	codeRowLayout.setBackgroundDrawable(infoBg);
    	
    	LinearLayout hintLayout = new LinearLayout(this.mContext);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	hintLayout.setPadding(10, 5, 10, 5);
    	hintLayout.setLayoutParams(params);
    	hintLayout.setGravity(Gravity.CENTER_VERTICAL);
    	
    	TextView hintText = new TextView(this.mContext);
    	hintText.setText("请输入验证码:");
    	params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	params.rightMargin = 6;
    	params.gravity = Gravity.CENTER_VERTICAL;
    	hintText.setLayoutParams(params);
    	hintText.setTextColor(0xFF818181);
    	hintText.setTextSize(BitmapLoader.textSize);
    	
    	hintLayout.addView(hintText);
    	codeRowLayout.addView(hintLayout);
    	
    	
    	codeButton = new TextView(this.mContext);
    	// 获取验证码按钮
    	LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	
    	
    	
    	this.codeInput = new EditText(this.mContext);
    	// 根据屏幕密度和屏幕宽度计算输入框的宽度
    	if(SdkConfig.density <= 1) {
    		// Same density rule as the phone input, except there is no 1.5 special case, so
    		// density 1.5 gets 30% width with wrap-content height.
    		layoutParams = new LinearLayout.LayoutParams((int)(SdkConfig.screenWidth * 0.3), 30);
    	}else if(SdkConfig.density <= 1.5f){
    		layoutParams = new LinearLayout.LayoutParams((int) (SdkConfig.screenWidth * 0.3), LinearLayout.LayoutParams.WRAP_CONTENT);
    	}else {
    		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	}
    	layoutParams.gravity = Gravity.CENTER_VERTICAL;
        this.codeInput.setLayoutParams(layoutParams);
    	this.codeInput.setOnKeyListener(this.keyListener);
    	this.codeInput.setOnFocusChangeListener(this.focusListener);
    	this.codeInput.setOnTouchListener(this.touchListener);
        this.codeInput.setCursorVisible(true);
    	this.codeInput.setFocusableInTouchMode(true);   	
    	this.codeInput.setBackgroundDrawable(editBgFocus);
    	this.codeInput.setTextSize(BitmapLoader.textSize);
    	this.codeInput.setId(2);
    	this.codeInput.setHint("请输入验证码");
        this.codeInput.setInputType(InputType.TYPE_NULL);
        // setFocusable(false) also clears the touch-mode focusability set above, so this field
        // does not take focus.
        codeInput.setFocusable(false);
   	
        
        // The input is added before the link, so the link sits to its right on the same line.
        hintLayout.addView(codeInput);
        
        buttonParams.gravity = Gravity.CENTER_VERTICAL;
    	codeButton.setLayoutParams(buttonParams);
    	codeButton.setPadding(15, 1, 1, 1);
    	codeButton.setText(Html.fromHtml("<u>" + "获取" + "</u>"));
    	codeButton.setTextSize(BitmapLoader.textSize);
    	codeButton.setTextColor(Color.BLUE);
    	// Click handling for the get-code link is left to PhoneNumberSubmitListener, which
    	// receives this dialog.
    	codeButton.setOnClickListener(new PhoneNumberSubmitListener(this));
    	
    	hintLayout.addView(codeButton);
        
        return codeRowLayout;
    }
    
    /**
     * Grid used by the wide layout. It starts with a two-item row, then prefers three-item rows,
     * and falls back to a pair or single rows near the end.
     */
    private View createProductList(){
    	
    	LinearLayout layout = new LinearLayout(this.mContext);
    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	layoutParams.topMargin = BitmapLoader.rowMargin;
    	layoutParams.leftMargin = 5;
    	layoutParams.rightMargin = 5;
    	layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(5, 0, 5, 0);
        layout.setBackgroundDrawable(lineBg);
        
        Bitmap lineBitmap = BitmapLoader.loadBitmap(mContext, "mmiap/image/vertical/infoline.png");
        
        HashMap<String, TextStyle> argsBundle = order.getPaycodeInfo().getItems();
        ArrayList<String> keyList = order.getPaycodeInfo().getKeyList();
    	int size = argsBundle.size();
    	
    	int i = 0;
    	TextStyle textStyle1;
    	TextStyle textStyle2;
    	TextStyle textStyle3;
    	// With 6 items the rows are 0,1 | 2,3,4 | 5; with 5 they are 0,1 | 2,3 | 4; with 4 they
    	// are 0,1 | 2 | 3; with 7 they are 0,1 | 2,3,4 | 5 | 6.
    	while(i < size){
    		textStyle1 = argsBundle.get(keyList.get(i));
    		View row = null;
    		if(i == 0){ // 第一行
    			i++;
    			textStyle2 = argsBundle.get(keyList.get(i));
    			row = createTwoColumnRow(textStyle1, textStyle2);
    		} else if(i == size - 1){ // 最后一项
    			row = createSingleRow(textStyle1);
    		}else{ // 其它行
    			// size-i-1 is the number of items after the current one. One left gives a single
    			// row, two left gives a pair, and three or more gives a triple.
    			switch(size - i - 1){
    			case 1:
    				row = createSingleRow(textStyle1);
    				break;
    			case 2:
    				i++; 
        			textStyle2 = argsBundle.get(keyList.get(i));
        			row = createTwoColumnRow(textStyle1, textStyle2);
        			break;
    			default:
    				i++;   				
        			textStyle2 = argsBundle.get(keyList.get(i));
        			i++;
            		textStyle3 = argsBundle.get(keyList.get(i));
            		row = createThreeColumnRow(textStyle1, textStyle2, textStyle3);
            		break;
    			}
    		}
    		
            layout.addView(row);
            // The same rule as the simple list: i holds the last item used, so the row ending at
            // index size-1 gets no divider.
            if(i != size-1){
            	ImageView line = createDivider(lineBitmap);
            	layout.addView(line);
            }
    		i++;
    	}
        return layout;
    }
    
    /**
     * Three weighted columns split the row into equal thirds.
     */
    private View createThreeColumnRow(TextStyle textStyle1, TextStyle textStyle2, TextStyle textStyle3){
		
    	LinearLayout row = new LinearLayout(mContext);

    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	int leftMargin = 10;
    	int rightMargin = 10;
    	int topMargin = 5;
    	int bottomMargin = 5;
    	row.setPadding(leftMargin, topMargin, rightMargin, bottomMargin);
    	row.setLayoutParams(layoutParams);
    	

    	// The same label LayoutParams object is passed to all three labels.
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	// 第一项
    	row.addView(createColumnItem(textStyle1, params));
    	
    	// 第二项
    	row.addView(createColumnItem(textStyle2, params));
    	
		// 第三项
    	row.addView(createColumnItem(textStyle3, params));

		return row;
	}
    
    /**
     * Width 0 with weight 1 lets the caller's row share space equally among its columns. The label
     * uses the caller's params, and the value gets its own wrap-content marquee.
     */
    private LinearLayout createColumnItem(TextStyle textStyle, LayoutParams labelParams){
    	LinearLayout column = new LinearLayout(mContext);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
    	column.setOrientation(LinearLayout.HORIZONTAL);
    	column.setLayoutParams(params);
    	
    	
    	TextView labelText = new TextView(mContext);
    	labelText.setText(textStyle.label);
    	labelText.setLayoutParams(labelParams);
    	labelText.setTextColor(textStyle.textColor);
    	labelText.setTextSize(BitmapLoader.textSize);
    	column.addView(labelText);

        ProductItemView contentText = new ProductItemView(mContext);
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentText.setLayoutParams(valueParams);
        contentText.setTextSize(BitmapLoader.textSize);
        contentText.setSingleLine(true);
        contentText.setText(textStyle.mValue);
        contentText.setSingleLine();
        contentText.setEllipsize(TruncateAt.valueOf("MARQUEE"));
        contentText.setMarqueeRepeatLimit(-1);
        contentText.setTextColor(textStyle.valueColor);
    	column.addView(contentText);
		return column;
    }

    /**
	 * 创建提示文本或提示文本框
	 * @param link 链接
	 * @return tips_view
	 */
	View createTipView(String link){

		// Stored in tipRow. Uses a background from DrawableFactory rather than one of the
		// nine-patch drawables.
		LinearLayout tipLayout = new LinearLayout(this.mContext);
		this.tipRow = tipLayout;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		tipLayout.setOrientation(LinearLayout.VERTICAL);
		layoutParams.leftMargin = 10;
		layoutParams.rightMargin = 10;
		layoutParams.topMargin = 10;
		layoutParams.bottomMargin = 10;
		tipLayout.setLayoutParams(layoutParams);

		Drawable drawable = DrawableFactory.createTipBackground();
		tipLayout.setBackgroundDrawable(drawable);

		tipLayout.setPadding(6, 6, 6, 6);

		TextView tipText = new TextView(this.mContext);
		// The text comes from SdkConfig, which show() sets just before calling this method.
		String tips = SdkConfig.getTipText();
		// 如果链接信息为空，则显示为TextView
		if((link == null) || (link.trim().length() == 0)){
			tipText.setText(tips);

			// 否则显示为链接
		}else{
			// The link argument only decides whether the tip is plain or linked. The href written
			// is always the prompt URL.
			String text_url = "<a href=\"" + this.order.getPromptUrl() + "\">"+tips+"</a> ";
	    	tipText.setText(Html.fromHtml(text_url));
	    	// LinkMovementMethod makes the anchor clickable. Without it, the HTML link would
	    	// render but not respond to taps.
	    	tipText.setMovementMethod(LinkMovementMethod.getInstance());
		}

		 // 设置行距为1.3倍
        tipText.setLineSpacing(1.0f, 1.3f);
		tipText.setTextSize(BitmapLoader.textSize);
		tipText.setTextColor(0xFF818181);

        tipLayout.addView(tipText);

		return tipLayout;
	}

	/**
	 * Field initializers run before the constructor body, so this listener exists by the time
	 * show() passes it to createButtonRow.
	 */
	android.view.View.OnClickListener confirmListener = new PurchaseConfirmListener(this);
	
	@Override
	protected final void onStop() {
		// Only delegates to BaseDialog; it adds no handling of its own.
		super.onStop();
	}



	@Override
	public final void dismiss() {
		// Only delegates to BaseDialog, so dismissal does not reset any of the view or drawable
		// fields.
		super.dismiss();
	}
}
