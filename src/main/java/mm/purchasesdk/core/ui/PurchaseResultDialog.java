/*
 * Shows the outcome of a purchase as a full-screen scrolling dialog. The constructor turns the
 * result code into title, icon, color, message and button label, treating 101, 102 and 104 as
 * success and every other code as failure; show() then builds the view tree from those values.
 * PrimaryButtonListener and CloseButtonListener read its package-private fields at click time and
 * deliver the result through retryHandler or resultHandler. Its dismiss() also closes the pay
 * dialog through DialogManager, so both click paths close that dialog as well.
 */
package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;

import mm.purchasesdk.core.PurchaseOrder;
import mm.purchasesdk.core.StatusCodeHolder;
import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.core.net2.SdkConfig;

public final class PurchaseResultDialog extends BaseDialog
{
	private final String TAG = "ResultDialog";
	private String		mMessage;
	private Bitmap		iconBitmap;
	/**
	 * PrimaryButtonListener compares this button's label to choose between retry and confirm.
	 */
	Button		        actionButton;
	private ImageView	iconView;
	private String		titleText;
	private int			titleColor;
	private TextView	messageView;
	private String		buttonText;
	Context		        mContext;

	/**
	 * Built during field initialization with this; the listeners read the dialog's fields only
	 * when clicked, so values set later in the constructor are seen.
	 */
	private View.OnClickListener	     primaryListener	= new PrimaryButtonListener(this);

	private View.OnClickListener	     closeListener	= new CloseButtonListener(this);
	private Drawable	         backgroundDrawable;
	private ScrollView	         scrollView;
	int			                 mResultCode;
	private Boolean		         success;
	/**
	 * On failure, null here selects the info icon and a non-null map selects the failure icon.
	 */
	HashMap			             returnObject;
	Handler			             retryHandler;
	Handler			             resultHandler;
	PurchaseOrder			     resultCallback;
	DialogManager		         dialogEventHandler;
	private Drawable	         boxBackground;
	private RequestParams	     purchaseError;

	public PurchaseResultDialog(Context context, PurchaseOrder purchaseOrder, Handler retryHandler, Handler handler, int resultCode, HashMap result, RequestParams error,
			DialogManager dialogHandler)
	{
		super(context, android.R.style.Theme_Translucent, error);
		this.titleText = "";
		this.mMessage = "";
		this.success = true;
		this.buttonText = "";
		// The context must be an Activity; this cast and the listeners' finishing checks both
		// depend on it.
		this.setOwnerActivity((Activity) context);
		// Window features must be requested before content is set, which happens in show().
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.mContext = context;
		this.mResultCode = resultCode;
		this.retryHandler = retryHandler;
		this.resultHandler = handler;
		this.resultCallback = purchaseOrder;
		this.returnObject = result;
		this.dialogEventHandler = dialogHandler;
		this.purchaseError = error;
		this.actionButton = new Button(context);

		switch (resultCode)
		{
			case 102:
			case 104:
			case 101:
			{
				if (resultCode == 104)
				{
					this.titleText = "你已经购买了此商品，请继续使用";
				}
				else
				{
					this.titleText = "支 付 成 功";
				}
				this.buttonText = "确 定";
				this.iconBitmap = BitmapLoader.loadBitmap(mContext, "mmiap/image/vertical/icon_success.gif");
				this.titleColor = -0xa869b6;
				// 104 uses its own reason text, while 101 and 102 share the reason for 102.
				if (resultCode == 104)
				{
					this.mMessage = StatusCodeHolder.getReason(resultCode);
				}
				else
				{
					this.mMessage = StatusCodeHolder.getReason(102);
				}
				this.success = true;
			}
				break;

			default:
			{
				this.titleText = "支 付 失 败";
				this.success = false;
				this.titleColor = -0x47c4c5;
				if (this.returnObject == null)
				{
					PurchaseListenerProxy.logError(TAG, "mReturnObject null order fail ="+resultCode);
					this.iconBitmap = BitmapLoader.loadBitmap(mContext, "mmiap/image/vertical/icon_info.gif");
				}
				else
				{
					PurchaseListenerProxy.logError(TAG, "mReturnObject order fail ="+resultCode);
					this.iconBitmap = BitmapLoader.loadBitmap(mContext, "mmiap/image/vertical/icon_false.gif");
				}
				// Failure codes dereference the error object, so callers must pass a non-null
				// RequestParams for them; a non-empty message gets the code appended with no
				// separator, so message "X" with code 403 becomes "X403".
				if ((purchaseError.getMessage() == null) || (purchaseError.getMessage().length() == 0))
				{
					this.mMessage = StatusCodeHolder.getReason(resultCode);
				}
				else
				{
					this.mMessage = purchaseError.getMessage()+resultCode;
				}
				// These three codes get the retry label, which switches PrimaryButtonListener to
				// posting on retryHandler.
				if ((resultCode == 403) || (resultCode == 404)
						|| (resultCode == 115))
				{
					this.buttonText = "重 新 购 买";
				}
				else
				{
					this.buttonText = "确 定";
				}
				break;
			}
		}

		if ((this.boxBackground == null))
		{
			// If the asset is missing the box is drawn with no background; this path is not
			// registered for rescaling, so the nine-patch keeps its decoded size.
			Bitmap background = BitmapLoader.loadBitmap(mContext, "mmiap/image/vertical/infobg.9.png");
			if (background != null)
			{
				byte[] chunk = background.getNinePatchChunk();
				NinePatch.isNinePatchChunk(chunk);
				this.boxBackground = new NinePatchDrawable(background, chunk, new Rect(), null);
			}
		}

		int color = -0x2b2a28;
		// Rounded backdrop later set on the scroll view.
		this.backgroundDrawable = createRoundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, color);
	}

	public final void show()
	{
		prepareShow();
		LinearLayout panel = new LinearLayout(mContext);
		panel.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		panelParams.gravity = Gravity.CENTER_HORIZONTAL;
		panel.setLayoutParams(panelParams);

		{
			panel.addView(createLogoView(mContext));
			panel.addView(createTitleView(mContext, closeListener));
		}

		{
			LinearLayout box = new LinearLayout(mContext);
			// The box height is fixed at dialogHeight, which the icon row, separator and message
			// area split below.
			LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BitmapLoader.dialogHeight);
			boxParams.gravity = Gravity.CENTER_HORIZONTAL;
			boxParams.topMargin = BitmapLoader.rowMargin;
			boxParams.leftMargin = 5;
			boxParams.rightMargin = 5;
			box.setOrientation(LinearLayout.VERTICAL);
			box.setLayoutParams(boxParams);
			box.setBackgroundDrawable(boxBackground);

			// With the default dialogHeight of 280 this gives 210, or 182 when density is below 1.
			int iconHeight = SdkConfig.density < 1.0F ? (int) (BitmapLoader.dialogHeight * 0.65) : (int) (BitmapLoader.dialogHeight * 0.75);
			{
				LinearLayout bar = new LinearLayout(mContext);
				LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, iconHeight);
				bar.setOrientation(LinearLayout.HORIZONTAL);
				bar.setLayoutParams(barParams);
				bar.setGravity(Gravity.CENTER);

				{
					ImageView icon = new ImageView(mContext);
					icon.setImageBitmap(iconBitmap);
					bar.addView(icon);

					TextView title = new TextView(mContext);
					title.setTextSize(25F);
					title.setTextColor(titleColor);
					title.setGravity(Gravity.CENTER);
					title.setText(this.titleText);
					LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					titleParams.leftMargin = 10;
					titleParams.gravity = Gravity.CENTER_VERTICAL;
					title.setLayoutParams(titleParams);
					bar.addView(title);
				}

				box.addView(bar);
			}

			{
				TextView line = new TextView(mContext);
				// A two-pixel separator; its height is subtracted from the message area below.
				LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
				line.setLayoutParams(lineParams);
				Bitmap bitmap = BitmapLoader.loadBitmap(mContext, "mmiap/image/vertical/line.png");
				BitmapDrawable bmpDrawable = new BitmapDrawable(bitmap);
				line.setBackgroundDrawable(bmpDrawable);
				box.addView(line);
			}

			{
				messageView = new TextView(mContext);
				// Takes the rest of the box: 280 - 210 - 2 = 68 pixels by default, or 96 at low
				// density.
				int messageHeight = BitmapLoader.dialogHeight - iconHeight - 2;
				LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, messageHeight);
				textViewParams.gravity = Gravity.CENTER;
				messageView.setGravity(Gravity.CENTER);
				messageView.setLayoutParams(textViewParams);
				messageView.setTextColor(-8289919);
				messageView.setText(mMessage);
				// Messages of 25 or more characters drop to the smaller size to fit the fixed
				// height.
				if (mMessage.length() < 25)
				{
					messageView.setTextSize(15F);
				}
				else
				{
					messageView.setTextSize(12F);
				}

				box.addView(messageView);
			}

			panel.addView(box);
		}
		
		{
			panel.addView(createButtonRow(actionButton, primaryListener, buttonText));
		}

		// The tip row appears only for success codes.
		if (success)
		{
			LinearLayout bar = new LinearLayout(mContext);
			LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			barParams.leftMargin = 10;
			barParams.rightMargin = 10;
			barParams.topMargin = 10;
			barParams.bottomMargin = 10;
			bar.setLayoutParams(barParams);
			bar.setBackgroundDrawable(DrawableFactory.createTipBackground());
			bar.setPadding(6, 6, 6, 6);

			{
				TextView tipText = new TextView(mContext);
				tipText.setTextColor(-8289919);
				String tipStr = SdkConfig.getSuccessTip();
				// Falls back to a fixed tip when SdkConfig supplies none.
				if (tipStr == null)
				{
					tipStr = "欢迎您使用中国移动手机话费支付功能，您可登陆a.10086.cn或拨打10086查询购买记录.";
				}
				tipText.setText(tipStr);
				tipText.setTextSize(BitmapLoader.textSize);
				tipText.setLineSpacing(1.0F, 1.3F);
				bar.addView(tipText);
			}

			panel.addView(bar);
		}

		{
			panel.addView(createFooterView(mContext));
		}

		scrollView = new ScrollView(mContext);
		LinearLayout.LayoutParams sfParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		scrollView = new ScrollView(mContext);
		scrollView.setLayoutParams(sfParams);
		// Stretches the panel to the viewport when its content is shorter than the screen.
		scrollView.setFillViewport(true);
		scrollView.setBackgroundDrawable(backgroundDrawable);
		scrollView.addView(panel);
		setContentView(scrollView);
		// The back key cannot close the dialog; the two button listeners dismiss it.
		setCancelable(false);
		super.show();
	}

	public final void dismiss()
	{
		// Runs before the window closes; CloseButtonListener additionally dismisses the waiting
		// dialog.
		dialogEventHandler.dismissPayDialog();
		super.dismiss();
	}

}
