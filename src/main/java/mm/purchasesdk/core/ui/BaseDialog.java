/*
 * Base dialog that builds its interface in code: it loads shared images and drawables, then offers
 * factory methods that put together title bars, a logo strip, a footer and styled button rows. The
 * constructor stores the request parameters and picks a corner radius from SdkConfig.density. It
 * then calls prepareShow, whose null-guarded loads fill the image fields that the factory methods
 * read later. Several sizes switch on SdkConfig.density, and BitmapLoader supplies text sizes,
 * gaps and the debugMode flag. PressStateListener reads the two button drawables to show a pressed
 * state.
 */
package mm.purchasesdk.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.net2.SdkConfig;

public class BaseDialog extends Dialog{

    /**
     * Opaque blue fill rounded only on its two top corners. It is built once in the constructor
     * and set behind every logo view made here.
     */
    protected Drawable background;

    /**
     * Normal and pressed nine-patch button backgrounds. createButtonRow applies the normal one and
     * PressStateListener swaps between the two. If an image fails to load, its field stays null
     * and the button is left without a background.
     */
    protected Drawable buttonBackground;
    protected   Drawable  buttonPressBackground;

    private Context mContext;
    /**
     * Corner radius in pixels for background; the constructor replaces this default with 20 or 10
     * depending on density.
     */
    protected int cornerRadius = 20;
    /**
     * Title bar background built from title2_bg.png; createTitleView sets no background while it
     * is null.
     */
    protected Drawable titleBackground;   

    //title bitmaps

    protected   Bitmap backButtonBitmap;

    private Bitmap backButtonPressBitmap;

    protected   Bitmap finishBillingBitmap;

    private Bitmap  logoBitmap;

    /**
     * Back arrow used by createTitleWithLogo; createTitleView uses backButtonBitmap instead.
     */
    private Bitmap titleBackBitmap;

    /**
     * Only the program id is read in this class, to pick between two title texts.
     */
    public RequestParams requestParams;
    

    /**
     * The theme goes straight to Dialog; the context is kept for every later image load and for
     * views built with mContext.
     */
    public BaseDialog (Context context, int theme,RequestParams payInfo) {

        super(context,theme);
        mContext = context;
        // Densities above 1.5 get a radius of 20 and the rest get 10: for example, 2.0 gives 20
        // and 1.0 gives 10. The radius then stays fixed because background is built from it only
        // once.
        if(SdkConfig.density > 1.5){
            cornerRadius = 20;
        }else{
            cornerRadius = 10;
        }
        // The bottom radii are 0, so only the top corners round; the FF alpha byte makes the fill
        // opaque.
        background = createRoundRectDrawable(cornerRadius, cornerRadius, 0, 0, 0xFF005CAC);

        // createTitleView calls getProgramId on payInfo. Both payInfo and its program id must
        // therefore be non-null before that method runs.
        this.requestParams = payInfo;
        // Runs after mContext is set, since most loads in prepareShow pass mContext to the loader.
        prepareShow();
    }

    /**
     * Loads the shared images. Called by the constructor and again by each subclass's show(), so
     * an image that was missing before is tried again.
     */
    protected final void prepareShow() {
        // Each block is guarded by a null check, so repeated calls load only images still missing
        // and never replace one already built.
        if (buttonBackground == null) {

            Bitmap bitMap = BitmapLoader.loadBitmap(mContext, "mmiap/image/vertical/button1_Confirm.9.png");
            if (bitMap != null) {

                // A compiled .9.png carries its stretch metadata as this chunk, which
                // NinePatchDrawable needs; the empty Rect gives the drawable zero padding.
                byte[] chunk = bitMap.getNinePatchChunk();
                NinePatch.isNinePatchChunk(chunk);
                buttonBackground = new NinePatchDrawable(bitMap, chunk, new Rect(), null);
            }}

        if (buttonPressBackground == null)
        {
            Bitmap bitMap = BitmapLoader.loadBitmap(mContext, "mmiap/image/vertical/button1_Confirm_Press.9.png");
            if (bitMap != null)
            {
                byte[] chunk = bitMap.getNinePatchChunk();
                NinePatch.isNinePatchChunk(chunk);
                buttonPressBackground = new NinePatchDrawable(bitMap, chunk, new Rect(), null);
            }
        }


        if (titleBackground == null) {

            Bitmap bitMap = BitmapLoader.loadBitmap(mContext, "mmiap/image/vertical/title2_bg.png");

            if (bitMap != null) {

                titleBackground = new BitmapDrawable(bitMap); } }

        if (backButtonBitmap == null) {

            // backButtonBitmap and titleBackBitmap load the same file into separate fields, read
            // by createTitleView and createTitleWithLogo respectively.
            backButtonBitmap = BitmapLoader.loadBitmap(mContext, "mmiap/image/vertical/top_button_back.png"); }

        if (backButtonPressBitmap == null) {

            backButtonPressBitmap = BitmapLoader.loadBitmap(mContext, "mmiap/image/vertical/button_back_Press.png"); }

        if (finishBillingBitmap == null) {

            finishBillingBitmap = BitmapLoader.loadBitmap(mContext, "mmiap/image/vertical/button_finishbilling.png");}

        if (logoBitmap == null) {

            // The logo comes from the loader's cache rather than through the context.
            // createTitleView adds it only when it is non-null.
            logoBitmap = BitmapLoader.loadCachedBitmap("mmiap/image/vertical/logo2.png");}

        if (titleBackBitmap == null) {

            titleBackBitmap = BitmapLoader.loadBitmap(mContext, "mmiap/image/vertical/top_button_back.png"); }
    }

    /**
     * Builds a full-width strip with logo1.png from assets, centred and only scaled down, over the
     * rounded blue background. Below density 1 the height is fixed at 50 pixels; otherwise it
     * wraps the image. The image is loaded again on every call.
     */
    public final View createLogoView(Context context) {

        ImageView logoView = new ImageView(context);
        logoView.setScaleType(ScaleType.CENTER_INSIDE);
        if(SdkConfig.density < 1){
            logoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,50));
        }else{
            logoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        logoView.setImageBitmap(BitmapLoader.loadBitmapFromAssets(mContext,"mmiap/image/vertical/logo1.png"));
        logoView.setBackgroundDrawable(background);
        return logoView;
    }

    /**
     * create title bar
     * @param context context
     * @return title view
     */
    public final View createTitleWithLogo(Context context,View.OnClickListener clickListener){


        // The logo strip has no rules, so it sits at the top-left. The back button is added after
        // it and is centred vertically at the left, so it draws over the logo.
        RelativeLayout titleBar = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        ImageView logoView = new ImageView(context);
        logoView.setScaleType(ScaleType.CENTER_INSIDE);
        logoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        logoView.setImageBitmap(BitmapLoader.loadBitmapFromAssets(mContext,"mmiap/image/vertical/logo1.png"));
        logoView.setBackgroundDrawable(background);
        titleBar.addView(logoView);

        //back button view
        ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageParam.addRule(RelativeLayout.CENTER_VERTICAL);
        imageView.setScaleType(ScaleType.CENTER_INSIDE);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        imageView.setImageBitmap(titleBackBitmap);
        imageView.setPadding(5,0,0,0);
        // Only the back button receives clicks; the logo view has no listener.
        imageView.setOnClickListener(clickListener);

        titleBar.addView(imageView,imageParam);

        return titleBar;
    }

    /**
     * Static, so it uses only the passed context and no dialog state. The outer RelativeLayout
     * fills its parent and pins a horizontally centred row of two text views to its bottom. The
     * 10-pixel bottom padding plus the row's 5-pixel bottom margin keep the row off the edge.
     */
    public static  View createFooterView(Context context){

        RelativeLayout footerView = new  RelativeLayout(context);
        footerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));
        footerView.setPadding(0, 0, 0, 10);
        LinearLayout portviewfooter = new LinearLayout(context);
        LinearLayout.LayoutParams linearlayoutParamsfooter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearlayoutParamsfooter.bottomMargin = 5 ;
        portviewfooter.setOrientation(LinearLayout.HORIZONTAL);
        portviewfooter.setLayoutParams(linearlayoutParamsfooter);
        portviewfooter.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView tvleftfooter = new TextView(context);
        LinearLayout.LayoutParams leftTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
        leftTextParams.leftMargin = 5;
        leftTextParams.gravity = Gravity.CENTER;
        tvleftfooter.setGravity(Gravity.CENTER);
        tvleftfooter.setTextColor(Color.BLACK);
        tvleftfooter.setLayoutParams(leftTextParams);
        // A single-float setTextSize is taken as scaled pixels (sp), unlike createButtonRow, which
        // asks for dip.
        tvleftfooter.setTextSize(BitmapLoader.bodySize);
        tvleftfooter.setText("版权所有 示例公司");
        portviewfooter.addView(tvleftfooter);




        TextView tvrightfooter = new TextView(context);
        LinearLayout.LayoutParams rightTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);

        rightTextParams.leftMargin = 5;
        rightTextParams.gravity = Gravity.CENTER;
        tvrightfooter.setGravity(Gravity.CENTER);
        tvrightfooter.setTextColor(0xFF818181);
        tvrightfooter.setLayoutParams(leftTextParams);
        tvrightfooter.setTextSize(BitmapLoader.bodySize);
        tvrightfooter.setText(" MM-IAP v2.4");
        portviewfooter.addView(tvrightfooter);

        RelativeLayout.LayoutParams layoutfooter = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutfooter.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        footerView.addView(portviewfooter, layoutfooter);

        return footerView;
    }

    /**
     * Wraps the caller's button in a vertical row with 10-pixel side margins and a
     * BitmapLoader.gapLarge top margin. It overwrites the button's text, size, padding, layout,
     * background and listeners on every call.
     */
    public View createButtonRow(Button button,View.OnClickListener clickListener,String text){

        LinearLayout layout = new LinearLayout(mContext);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParams.leftMargin = 10;
        rowParams.rightMargin = 10;
        rowParams.topMargin = BitmapLoader.gapLarge;

        layout.setOrientation(LinearLayout.VERTICAL);
        rowParams.gravity = Gravity.CENTER_HORIZONTAL;
        layout.setLayoutParams(rowParams);
        button.setGravity(Gravity.CENTER);
        // PressStateListener returns false from onTouch, so the button still handles the touch
        // itself and clickListener still fires.
        button.setOnTouchListener(new PressStateListener(this));
        LinearLayout.LayoutParams buttonParams = null;
        // Height follows density. Below 1 it is 40 pixels, exactly 1 wraps the content, between 1
        // and 2 it is 80, and 2 or more gets 130. In debugMode the width is 60% of
        // SdkConfig.screenWidth (480 gives 288); otherwise the button fills the row.
        if ((SdkConfig.density) < 1) {
            if (BitmapLoader.debugMode)
                buttonParams = new LinearLayout.LayoutParams((int) (SdkConfig.screenWidth * 0.6), 40);
            else
                buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 40);
        } else if ((SdkConfig.density) == 1) {
            if (BitmapLoader.debugMode)
                buttonParams =
                        new LinearLayout.LayoutParams((int) (SdkConfig.screenWidth * 0.6), LinearLayout.LayoutParams.WRAP_CONTENT);
            else
                buttonParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        } else if (((SdkConfig.density) > 1)
                && ((SdkConfig.density) < 2)) {
            if (BitmapLoader.debugMode)
                buttonParams = new LinearLayout.LayoutParams((int) (SdkConfig.screenWidth * 0.6), 80);
            else
                buttonParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        80);
        } else {
            if (BitmapLoader.debugMode)
                buttonParams =
                        new LinearLayout.LayoutParams((int) (SdkConfig.screenWidth * 0.6), 130);
            else
                buttonParams =
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                130);
        }
        // Every branch above assigns buttonParams, so it is non-null here.
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL;

        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 8, 0, 12);
        button.setText(text);
        // The size here is in dip, so it scales with density.
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,BitmapLoader.buttonTextSize);
        button.setTextColor(Color.WHITE);
        button.setLayoutParams(buttonParams);
        button.setBackgroundDrawable(buttonBackground);
        button.setOnClickListener(clickListener);
        // A repeated show() re-adds the same button, so it leaves the row it was in.
        if (button.getParent() != null) ((ViewGroup) button.getParent()).removeView(button);
        layout.addView(button);


        return  layout;

    }

    /**
     * sets the window height to 0.93 and the width to 0.95 of the screen
     *
     */
    protected final void adjustWindow() {

        // The display size is in pixels, so the fractions below are taken of the whole screen.
        Display display = getWindow().getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.height = (int) (display.getHeight() * 0.93); // 高度设置为屏幕的0.93

        params.width = (int) (display.getWidth() * 0.95); // 宽度设置为屏幕的0.95

        // setGravity runs last and sets CENTER, under which y moves the window down from its
        // centred position. For example, an 800-pixel-tall display gives a 744-pixel window
        // shifted 16 pixels down.
        params.y = (int) (display.getHeight() * 0.02);

        getWindow().setAttributes(params);

        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * create a filled rounded rectangle drawable
     * @param topLeftRadius top left corner radius
     * @param topRightRadius top right corner radius
     * @param bottomRightRadius bottom right corner radius
     * @param bottomLeftRadius bottom left corner radius
     * @param fillColor fill color
     * @return the drawable
     */
    protected static Drawable createRoundRectDrawable(float topLeftRadius,
                                                      float topRightRadius, float bottomRightRadius, float bottomLeftRadius,
                                                      int fillColor) {
        // RoundRectShape takes eight radii, an x and y pair per corner clockwise from top-left;
        // giving both the same value makes each corner circular. The two nulls mean no inner hole,
        // so the shape is solid.
        RoundRectShape shape = new RoundRectShape(new float[] {
                topLeftRadius,topLeftRadius,
                topRightRadius,topRightRadius,
                bottomRightRadius,bottomRightRadius,
                bottomLeftRadius,bottomLeftRadius },null,null);

        ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
        // The colour is ARGB. The drawable takes the bounds of whatever view it backs.
        shapeDrawable.getPaint().setColor(fillColor);
        return shapeDrawable;
    }

    /**
     * create title bar
     * @param context context
     */
    public final View createTitleView(Context context,View.OnClickListener listener){

        // Title bar: the back button is centred vertically on the left, and a centred group holds
        // the optional logo and a single-line title. Below density 1 the bar is 30 pixels tall;
        // otherwise it wraps its content. The vertical padding comes from BitmapLoader gaps.
        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams titleBarParams =null;

        if((SdkConfig.density) < 1){
            titleBarParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,30);
        }else{

            titleBarParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        }

        layout.setPadding(0, BitmapLoader.gapMedium, 0, BitmapLoader.gapSmall);
        layout.setLayoutParams(titleBarParams);
        Bitmap backgroundBitmap = BitmapLoader.loadBitmap(context, "mmiap/image/vertical/title2_bg.png");
        // titleBackground is filled by prepareShow; if its image failed to load, the bar gets no
        // background.
        layout.setBackgroundDrawable(titleBackground);

        //back button view
        ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageParam.addRule(RelativeLayout.CENTER_VERTICAL);
        imageView.setScaleType(ScaleType.CENTER_INSIDE);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        imageView.setImageBitmap(backButtonBitmap);
        imageView.setPadding(5,0,0,0);
        imageView.setOnClickListener(listener);

        layout.addView(imageView,imageParam);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        LinearLayout  titleLayout = new LinearLayout(mContext);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        //logoView
        if(logoBitmap != null){
            ImageView logoView = new ImageView(mContext);
            logoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.FILL_PARENT));
            logoView.setScaleType(ScaleType.CENTER_INSIDE);
            logoView.setBackgroundColor(Color.TRANSPARENT);
            logoView.setImageBitmap(logoBitmap);
            titleLayout.addView(logoView);
        }

        //title content
        TextView content = new TextView(mContext);
        content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.FILL_PARENT));
        content.setGravity(Gravity.CENTER);
        // Comparing with the fixed literal picks one of two title texts; every other id gets the
        // second.
        if(this.requestParams.getProgramId().equals("100000000000")){
            content.setText("手机话费支付(自测试)");
          }
        else{
            content.setText("手机话费支付");
        }
        content.setTextColor(Color.BLACK);
        content.setSingleLine(true);
        content.setTextSize(BitmapLoader.largeSize);
        titleLayout.addView(content);

        //add titleLayout to layout
        layout.addView(titleLayout,layoutParams);

        LinearLayout.LayoutParams rightViewParams = new LinearLayout.LayoutParams(0,0,1.0f);

        //right view
        TextView rightView = new TextView(context);
        // The trailing view is zero-sized and transparent, so it takes no visible space.
        rightView.setLayoutParams(rightViewParams);
        rightView.setBackgroundColor(Color.TRANSPARENT);

        layout.addView(rightView);

        return layout;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
