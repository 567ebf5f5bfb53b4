/*
 * Decodes image assets, caches them by asset path for reuse, and for paths registered through
 * registerRecyclableImages rescales them by imageScale when the platform density is not 1.
 * loadBitmap and loadBitmapFromAssets read and fill the cache, while loadCachedBitmap only reads
 * it. The public static fields are shared layout metrics that dialogs such as PurchaseResultDialog
 * read while building views. Registration must happen before an image is first loaded, because a
 * cache hit returns the stored bitmap without rescaling it.
 */
package mm.purchasesdk.core.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.core.net2.SdkConfig;

public final class BitmapLoader
{
	/**
	 * Mutable layout metrics shared by every dialog, so a change affects all views built
	 * afterwards; PurchaseResultDialog reads dialogHeight, rowMargin and textSize.
	 */
	public static int		 smallSpacing			= 20;
	public static int	     titleHeight			= 80;
	public static int	     buttonHeight			= 55;
	public static int	     baseWidth				= 480;
	public static int	     baseHeight				= 800;
	public static int	     offsetX				= 0;
	public static int	     offsetY				= 0;
	public static int	     dialogHeight			= 280;
	public static int	     buttonTextSize				= 20;
	public static int	     marginSmall			= 5;
	public static int	     marginMedium			= 5;
	public static int	     textSizeSmall			= 15;
	public static float		 textSizeLarge			= 40.0F;
	public static float		 textSizeHuge			= 80.0F;
	public static Boolean	 debugMode				= false;
	public static float		 density				= 1.0F;
	/**
	 * Factor that scaleBitmap applies; the decision whether to scale reads SdkConfig.density, not
	 * the density field above.
	 */
	public static float		 imageScale				= 1.0F;
	public static float		 fontScale				= 1.0F;
	public static int		 rowMargin			= 10;
	public static float		 layoutScale			= 1.0F;
	public static int	     defaultValue;
	public static float		 titleSize				= 16.0F;
	public static int	     gapLarge				= 20;
	public static int	     gapMedium				= 10;
	public static int	     gapSmall				= 10;
	public static float		 bodySize				= 16.0F;
	public static float		 textSize			= 18.0F;
	public static float		 largeSize				= 20.0F;
	/**
	 * Keyed by asset path, and no entry is removed here, so each bitmap lives for the process and
	 * the same instance goes to every caller, who must not recycle it.
	 */
	private static HashMap	 bitmapCache			= new HashMap();
	private static ArrayList recyclableImages	= new ArrayList();

	public static Bitmap loadBitmap(Context context, String resourceName)
	{
		return loadBitmapFromAssets(context, resourceName);
	}
	/**
	 * Returns only what is already cached for the path and never reads assets, so it gives null
	 * for any path not yet loaded through loadBitmapFromAssets.
	 */
	public static Bitmap loadCachedBitmap(String arg)
	{
		Bitmap bitmap = (Bitmap) bitmapCache.get(arg);
		if (bitmap != null)
		{
			return bitmap;
		}
		if (arg.equals("mmiap/image/vertical/logo2.png"))
		{
			bitmap = null;
		}
		if (bitmap == null)
		{
			return null;
		}
		if (recyclableImages.contains(arg))
		{
			Bitmap newBitmap = scaleBitmap(bitmap);
			if (newBitmap != bitmap)
			{
				bitmap.recycle();
			}
			bitmapCache.put(arg, newBitmap);
			return newBitmap;
		}
		bitmapCache.put(arg, bitmap);
		return bitmap;
	}

	public static Bitmap loadBitmapFromAssets(Context context, String fName)
	{
		if (bitmapCache == null)
		{
			bitmapCache = new HashMap();
		}
		Bitmap image = (Bitmap) bitmapCache.get(fName);
		if (image != null)
		{
			return image;
		}

		AssetManager am = context.getAssets();
		try
		{
			InputStream in = am.open(fName);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (recyclableImages.contains(fName))
			{
				// Bitmap.createBitmap may hand back the source object when nothing changes, so the
				// original is recycled only when a new bitmap was made; recycling the returned
				// instance would leave the cache holding a dead bitmap.
				Bitmap newBitmap = scaleBitmap(bitmap);
				if (newBitmap != bitmap)
				{
					bitmap.recycle();
				}
				bitmapCache.put(fName, newBitmap);
				return newBitmap;
			}
			bitmapCache.put(fName, bitmap);
			return bitmap;
		}
		catch (IOException e)
		{
			// A failed open or read caches nothing, so the next call for the same path tries the
			// asset again.
			PurchaseListenerProxy.logError("ReadImageFile","read image fail.......");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Empty; neither the cache nor the image list needs it to be called.
	 */
	public static void init()
	{
	}

	// Images listed here are rescaled to the display density when first loaded
	public static void registerRecyclableImages()
	{
		// Clearing first keeps repeated calls from stacking duplicate paths.
		if (recyclableImages.size() != 0)
		{
			recyclableImages.clear();
		}
		recyclableImages.add("mmiap/image/vertical/logo1.png");
		recyclableImages.add("mmiap/image/vertical/title2_bg.png");
		recyclableImages.add("mmiap/image/vertical/icon_success.gif");
		recyclableImages.add("mmiap/image/vertical/icon_false.gif");
		recyclableImages.add("mmiap/image/vertical/icon_info.gif");		
		recyclableImages.add("mmiap/image/vertical/infoline.png");
		recyclableImages.add("mmiap/image/vertical/logo2.png");
		recyclableImages.add("mmiap/image/vertical/icon_chifubao.png");
		recyclableImages.add("mmiap/image/vertical/button_back_Press.png");
		recyclableImages.add("mmiap/image/vertical/button_finishbilling.png");
		recyclableImages.add("mmiap/image/vertical/top_button_back.png");
	}

	// Scales by imageScale unless the density is exactly 1; a side of one pixel is left unscaled
	private static Bitmap scaleBitmap(Bitmap original)
	{
		float scaleX = 1.0F, scaleY = 1.0F;
		if (SdkConfig.density > 1.0F)
		{
			scaleX = imageScale;
			scaleY = imageScale;
		}
		else if (SdkConfig.density < 1.0F)
		{
			scaleX = imageScale;
			scaleY = imageScale;
		}
		else
		{
			// Density exactly 1 returns the input itself, which lets the callers' identity check
			// skip recycling.
			return original;
		}

		Bitmap image = original;
		Matrix matrix = new Matrix();
		int height = image.getHeight();
		int width = image.getWidth();
		// Worked cases with imageScale 1.5: a 40x60 bitmap takes the last branch and becomes
		// 60x90, while a 100x1 strip takes the height-of-one branch and becomes 150x1.
		if (height <= 1 || width <= 1)
		{
			if (height > 1)
			{
				if (width > 1)
				{
					return image;
				}
				// Width is one pixel here, so only the height is scaled.
				matrix.postScale(1.0F, scaleY);
				image = Bitmap.createBitmap(image, 0, 0, width, height, matrix, true);
			}
			else
			{
				matrix.postScale(scaleX, 1.0F);
				image = Bitmap.createBitmap(image, 0, 0, width, height, matrix, true);
			}
		}
		else
		{
			matrix.postScale(scaleX, scaleY);
			image = Bitmap.createBitmap(image, 0, 0, width, height, matrix, true);
		}

		return image;
	}
	
}
