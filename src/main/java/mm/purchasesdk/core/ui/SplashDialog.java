/*
 * Full-screen splash that shows a portrait or landscape image and closes itself after three
 * seconds. OrientationListener is registered for accelerometer readings as soon as the dialog is
 * constructed and calls updateOrientation to rebuild the content for the current display shape, so
 * updates can arrive before show(). show() loads both images, sets the content and posts a
 * SplashDismissTask, and dismiss() unregisters the listener.
 */
package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public final class SplashDialog extends BaseDialog
{
	SensorManager sensorManager;
	Display display;
	int viewState;
	int savedState;
	private Drawable portraitBackground;
	private Drawable landscapeBackground;
	private SensorEventListener sensorListener;
	/**
	 * False until the first accelerometer reading, so the portrait image is used first.
	 */
	boolean landscape;
	private Context mContext;

	public SplashDialog(Context context)
	{
		super(context, android.R.style.Theme, null);
		this.portraitBackground = null;
		this.landscapeBackground = null;
		this.mContext = context;
		setOwnerActivity((Activity) this.mContext);

		this.viewState = 0;
		this.savedState = 0;
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		WindowManager windowManager = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);
		this.display = windowManager.getDefaultDisplay();
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor defaultSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		this.sensorListener = new OrientationListener(this);
		// SENSOR_DELAY_GAME delivers readings often, and each one rebuilds the content view.
		sensorManager.registerListener(sensorListener, defaultSensor, SensorManager.SENSOR_DELAY_GAME);
	}

	final void updateOrientation(boolean landscape)
	{
		// Replaces the whole content view on every call using whichever backgrounds are loaded;
		// before show() both are null and the layout has no image.
		this.landscape = landscape;
		this.setContentView(createContentView());
		viewState = 0;
	}

	public final void show()
	{
		// Each image is loaded once per dialog; a missing asset leaves that background null and
		// the layout plain.
		if (this.portraitBackground == null)
		{
			Bitmap bitmap = BitmapLoader.loadBitmap(this.mContext, "mmiap/image/vertical/splash_v.jpg");
			if (bitmap != null)
			{
				this.portraitBackground = new BitmapDrawable(bitmap);
			}
		}

		if (this.landscapeBackground == null)
		{
			Bitmap bitmap = BitmapLoader.loadBitmap(this.mContext, "mmiap/image/vertical/splash_h.jpg");
			if (bitmap != null)
			{
				this.landscapeBackground = new BitmapDrawable(bitmap);
			}
		}

		this.setContentView(this.createContentView());
		this.setCancelable(false);
		// new Handler() binds to the calling thread's Looper, so show() must run on a thread that
		// has one, normally the UI thread; the task fires 3000 ms later.
		Handler handler = new Handler();
		handler.postDelayed(new SplashDismissTask(this), 3000L);
		super.show();
	}

	public final void dismiss()
	{
		// Unregistering stops sensor readings from rebuilding content once the dialog is gone.
		super.dismiss();
		sensorManager.unregisterListener(this.sensorListener);
	}

	private View createContentView()
	{
		if (this.landscape)
		{
			LinearLayout.LayoutParams params =	new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
			LinearLayout layout = new LinearLayout(this.mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setLayoutParams(params);
			layout.setBackgroundDrawable(this.landscapeBackground);
			return layout;
		}
		else
		{
			LinearLayout.LayoutParams params =	new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			LinearLayout layout = new LinearLayout(this.mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setLayoutParams(params);
			layout.setBackgroundDrawable(this.portraitBackground);
			return layout;
		}
	}

}
