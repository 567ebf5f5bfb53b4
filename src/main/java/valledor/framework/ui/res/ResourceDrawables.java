package valledor.framework.ui.res;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

import valledor.framework.util.MyLogger;

/**
 * Drawables loaded from assets and scaled to the screen.
 */
public final class ResourceDrawables {

	private static MyLogger logger = MyLogger.getLogger("SafRes");
	private static final String LOG_TAG = "SafRes";

	/** Reference screen width the assets are designed for. */
	private static final int referenceWidth = 480;
	/** Reference screen height the assets are designed for. */
	private static final int referenceHeight = 800;

	/**
	 * Load a drawable from asset directory. The drawable may be scaled according to the screen size.
	 * @param windowManager Window manager to get screen size.
	 * @param resources Resources to read assets from.
	 * @param fileName Name of the file.
	 * @return The drawable, or null if it could not be decoded.
	 */
	private static Drawable loadDrawable(WindowManager windowManager, Resources resources, String fileName) {
		// If the asset cannot be opened, the error is only logged and the stream stays null. The
		// method then returns null when decoding gives back no bitmap, rather than throwing.
		InputStream istr = null;
		try {
			istr = resources.getAssets().open(fileName);
		} catch (IOException e) {
			Log.e(LOG_TAG, "SAF-A Exception:513001");
			e.printStackTrace();
		}
		Bitmap bmp = BitmapFactory.decodeStream(istr);
		closeAsset(istr);
		if (null != bmp) {
			// A null window manager skips scaling, so the bitmap keeps its asset size.
			if (null != windowManager) {
				DisplayMetrics dispMetrics = new DisplayMetrics();
				windowManager.getDefaultDisplay().getMetrics(dispMetrics);
				// Each axis is scaled by its own ratio, so the result follows the screen's aspect
				// ratio, not the asset's. Multiplying before dividing keeps precision, and the
				// result is truncated. For example, a 100x50 asset on a 1080x1920 screen becomes
				// 1080*100/480 = 225 by 1920*50/800 = 120.
				if ((dispMetrics.heightPixels != referenceHeight) || (dispMetrics.widthPixels != referenceWidth)) {
					bmp = Bitmap.createScaledBitmap(bmp, dispMetrics.widthPixels * bmp.getWidth() / referenceWidth, dispMetrics.heightPixels
							* bmp.getHeight() / referenceHeight, true);
				}
			}
			return new BitmapDrawable(resources, bmp);
		} else {
			return null;
		}
	}
	
	/**
	 * Load a bitmap from asset directory. The bitmap may be scaled according to the screen size.
	 * 
	 * @param windowManager
	 *            Window manager to get screen size.
	 * @param resources
	 *            Resources to read assets from.
	 * @param fileName
	 *            Name of the file.
	 * @return The bitmap, or null if it could not be decoded.
	 */
	private static Bitmap loadBitmap(WindowManager windowManager, Resources resources, String fileName) {

		InputStream istr = null;
		try {
			istr = resources.getAssets().open(fileName);
		} catch (IOException e) {
			Log.e(LOG_TAG, "SAF-A Exception:513002");
			e.printStackTrace();
		}

		Bitmap bmp = BitmapFactory.decodeStream(istr);
		closeAsset(istr);

		if (null != bmp) {
			if (null != windowManager) {
				DisplayMetrics dispMetrics = new DisplayMetrics();
				windowManager.getDefaultDisplay().getMetrics(dispMetrics);
				// Same per-axis scaling as loadDrawable, with the same truncation.
				if ((dispMetrics.heightPixels != referenceHeight) || (dispMetrics.widthPixels != referenceWidth)) {
					bmp = Bitmap.createScaledBitmap(bmp, dispMetrics.widthPixels * bmp.getWidth() / referenceWidth, dispMetrics.heightPixels
							* bmp.getHeight() / referenceHeight, true);
				}
			}
			return bmp;
		} else {
			return null;
		}
	}
	
	/**
	 * Load a state drawable. All the images are scaled according to the screen size.
	 * @param windowManager Window manager to get screen size.
	 * @param resources Resources to read assets from.
	 * @param states State of image.
	 * @param fileNames Files contained.
	 * @return The state drawable, or null if the argument counts differ.
	 */
	private static StateListDrawable loadStateDrawable(WindowManager windowManager, Resources resources, int[][] states, String[] fileNames) {
		// States and file names are paired by index, so their lengths must match. A mismatch
		// returns null rather than a partial list.
		if (states.length != fileNames.length) {
			logger.v("args count error");
			return null;
		}
		StateListDrawable stateListDrawable = new StateListDrawable();

		for (int i = 0; i < states.length; i ++) {
			Drawable drawable;
			// A null name or an undecodable file gets a transparent placeholder, so every state
			// keeps its entry and its position.
			if (fileNames[i] == null) {
				drawable = new ColorDrawable(Color.TRANSPARENT);
			} else {
				InputStream istr = null;
				try {
					istr = resources.getAssets().open(fileNames[i]);
				} catch (IOException e) {
					Log.e(LOG_TAG, "SAF-A Exception:513003");
					e.printStackTrace();
				}
				Bitmap bmp = BitmapFactory.decodeStream(istr);
				closeAsset(istr);
				if (null != bmp) {
					DisplayMetrics dispMetrics = new DisplayMetrics();
					// Unlike the other loaders, windowManager has no null check here, so it must
					// be non-null whenever a file decodes.
					windowManager.getDefaultDisplay().getMetrics(dispMetrics);
					if ((dispMetrics.heightPixels != referenceHeight) || (dispMetrics.widthPixels != referenceWidth)) {
						bmp = Bitmap.createScaledBitmap(bmp, dispMetrics.widthPixels * bmp.getWidth() / referenceWidth,
							dispMetrics.heightPixels * bmp.getHeight() / referenceHeight, true);
					}
					drawable = new BitmapDrawable(resources, bmp);
				} else {
					drawable = new ColorDrawable(Color.TRANSPARENT);
				}
			}
			// StateListDrawable uses the first entry whose state set matches, so array order is
			// match priority. A general entry such as an empty state set belongs last.
			stateListDrawable.addState(states[i], drawable);
		}
		return stateListDrawable;
	}

	/**
	 * Create a state drawable of plain colors.
	 * @param states State of each color.
	 * @param colors Colors for the states.
	 * @return The state drawable, or null if the argument counts differ.
	 */
	public static StateListDrawable createStateList(int[][] states, int[] colors) {
		// Colors pair with states by index. Mismatched lengths return null.
		if (states.length != colors.length) {
			logger.v("args count error");
			return null;
		}
		StateListDrawable stateListDrawable = new StateListDrawable();
		for (int i = 0; i < states.length; i ++) {
			ColorDrawable drawable = new ColorDrawable(colors[i]);
			stateListDrawable.addState(states[i], drawable);
		}
		return stateListDrawable;
	}
	
	/**
	 * Scales a size designed for an 800x480 screen to the current screen width,
	 * depending on orientation. Returns -1 for other orientations.
	 */
	public static int scaleForOrientation(WindowManager windowManager, int base, Configuration config) {
		int orientation = config.orientation;
		DisplayMetrics dispMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dispMetrics);

		// Landscape divides by 800 and portrait by 480, each the reference width for that
		// orientation. For example, base 30 on a 720-wide portrait screen gives 720*30/480 = 45.
		// Any other orientation returns -1, which callers must check for.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			return dispMetrics.widthPixels * base / 800;
		else if (orientation == Configuration.ORIENTATION_PORTRAIT)
			return dispMetrics.widthPixels * base / 480;
		else
			return -1;
	}

	/** Closes an asset stream once it is decoded; a stream that failed to open is null. */
	private static void closeAsset(InputStream istr) {
		try {
			if (istr != null)
				istr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
