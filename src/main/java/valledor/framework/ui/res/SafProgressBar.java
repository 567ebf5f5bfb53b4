/*
 * A custom View that draws a horizontal progress bar from a two-layer LayerDrawable: a rounded
 * radial-gradient background, with a progress layer of the same shape wrapped in a ClipDrawable on
 * top. setProgress and setMax clamp their input and pass the progress to postLayerLevel, which
 * turns it into a drawable level. It does this directly on the thread that built the view, or by
 * posting a reusable ProgressUpdater from any other thread. onMeasure bounds the drawable's
 * intrinsic size by the ProgressParams limits, and onSizeChanged stretches the drawable over the
 * whole view. Instances come only from the two static factories, which require an Activity context
 * and non-null params.
 */
package valledor.framework.ui.res;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;

import valledor.framework.util.MyLogger;

public class SafProgressBar extends View {
	/**
	 * Colors for the default style: createGradientDrawable uses secondaryColors for the background
	 * layer and primaryColors for the progress layer.
	 */
	private int[] secondaryColors = new int[] { -11520, -18944, -13568 };
	private int[] primaryColors = new int[] { -6447459, -10855078, -9144716 };

	/** The progress drawable. */
	private Drawable drawable;

	/** The current progress. */
	private int progress;
	/** The maximum progress value. */
	private int max;
	/**
	 * Gradient stops for the three colors, shared by both layers.
	 */
	private float[] gradientPositions = new float[] { 0.0f, 0.75f, 1.0f };

	/**
	 * Drawable levels run from 0 to 10000, and applyLevel maps progress/max onto that range, so 40
	 * of 100 becomes level 4000.
	 */
	private static final int LEVEL_SCALE = 10000;

	private Bitmap bitmap;

	/**
	 * The constructor holds default limits here while it builds the drawables, because
	 * setProgressDrawable reads maxHeight, and then replaces them with the caller's params.
	 */
	private ProgressParams params = null;
	/** Suppresses invalidation while the constructor sets up the drawables. */
	private boolean initializing;

	/**
	 * Holds a ProgressUpdater after it has run, so the next cross-thread update can reuse it; it
	 * is null before the first post and while an updater is queued.
	 */
	private ProgressUpdater pendingUpdate;
	/** Thread that created the view; level updates from other threads are posted. */
	private long threadId;

	private static MyLogger logger = MyLogger.getLogger("SafProgressBar");

	/**
	 * Builds a bar whose layers are filled with the given colors; throws IllegalArgumentException
	 * if context is not an Activity or params is null.
	 */
	public static SafProgressBar create(Context context,
			ProgressParams params, int primaryColor, int secondaryColor)
			throws IllegalArgumentException {
		if (!(context instanceof Activity) || params == null) {
			throw new IllegalArgumentException(
					"Context should be an activity and params should not be null");
		}
		return new SafProgressBar(context, params, false, primaryColor, secondaryColor);
	}

	/**
	 * Same checks as create, but uses the built-in color arrays, so the color arguments passed as
	 * 0 are ignored.
	 */
	private static SafProgressBar createDefault(Context context,
			ProgressParams params) {
		if (!(context instanceof Activity) || params == null) {
			throw new IllegalArgumentException(
					"Context should be an activity and params should not be null");
		}
		return new SafProgressBar(context, params, true, 0, 0);
	}

	private SafProgressBar(Context context, ProgressParams progressParams,
			boolean isDefault, int primaryColor, int secondaryColor) {
		super(context);
		// postLayerLevel compares later callers against this thread id to decide whether to apply
		// the level directly or post it.
		this.threadId = Thread.currentThread().getId();
		this.max = 100;
		this.progress = 0;
		this.params = new ProgressParams(24, 48, 24, 48, 100, 0);
		// While this is true, postInvalidate calls made during setup are dropped.
		this.initializing = true;

		Drawable mProgressDrawable = createGradientDrawable(isDefault, true,
				primaryColor);
		Drawable mBackgroundDrawable = createGradientDrawable(isDefault, false,
				secondaryColor);

		// Layer 0, the background, is drawn first and the progress layer on top; the ids let
		// applyLevel find the progress layer.
		LayerDrawable d = new LayerDrawable(new Drawable[] { mBackgroundDrawable,
				mProgressDrawable });
		d.setId(1, android.R.id.progress);
		d.setId(0, android.R.id.background);

		setProgressDrawable(d);
		this.params = progressParams;

		// The order matters because setProgress clamps against the current max: with params max
		// 200 and progress 150, calling setProgress first would clamp 150 to the default 100.
		setMax(this.params.max);
		setProgress(this.params.progress);
		// From here on, postInvalidate reaches the superclass.
		this.initializing = false;
	}

	/**
	 * Restores the same defaults the constructor starts from.
	 */
	private void resetParams() {
		this.max = 100;
		this.progress = 0;
		this.params = new ProgressParams(24, 48, 24, 48, 100, 0);
	}

	private Drawable createGradientDrawable(boolean isDefault,
			boolean isProgress, int color) {
		// With custom colors the three stops share one color, so the fill is flat; CLAMP extends
		// the last color beyond the radius of 5.
		RadialGradient mRadialGradient = new RadialGradient(0.5f, 0.5f, 5,
				isDefault ? (isProgress ? primaryColors : secondaryColors)
						: new int[] { color, color, color }, gradientPositions,
				Shader.TileMode.CLAMP);
		// Eight radii, an x and y pair for each of the four corners, all 5 px.
		float[] outerR = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
		RoundRectShape r = new RoundRectShape(outerR, null, null);
		ShapeDrawable shapeDrawable = new ShapeDrawable(r);
		shapeDrawable.getPaint().setShader(mRadialGradient);

		Drawable gradientDrawable = null;
		if (isProgress) {
			// clipped horizontally from the left, so the level shows the progress
			gradientDrawable = new ClipDrawable(shapeDrawable, Gravity.LEFT,
					ClipDrawable.HORIZONTAL);
		} else {
			// The background is not clipped, so it always covers the full width behind the
			// progress layer.
			gradientDrawable = shapeDrawable;
		}
		return gradientDrawable;
	}

	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		Drawable d = this.drawable;

		int dw = 0;
		int dh = 0;
		if (d != null) {
			// Each side is bounded to its min and max limits: with the defaults 24 and 48, an
			// intrinsic 10 becomes 24 and 60 becomes 48. resolveSize then fits the result to the
			// parent's MeasureSpec.
			dw = Math.max(this.params.minWidth,
					Math.min(this.params.maxWidth, d.getIntrinsicWidth()));
			dh = Math.max(this.params.minHeight,
					Math.min(this.params.maxHeight, d.getIntrinsicHeight()));
		}
		setMeasuredDimension(resolveSize(dw, widthMeasureSpec),
				resolveSize(dh, heightMeasureSpec));
	}

	/**
	 * Only progress is saved; max is rebuilt from construction.
	 */
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		ss.progress = this.progress;
		return ss;
	}

	public void onRestoreInstanceState(Parcelable state) {
		// The cast expects the state produced by onSaveInstanceState.
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());

		// setProgress clamps the restored value to the current max.
		setProgress(ss.progress);
	}

	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Drawable d = this.drawable;
		if (d != null) {
			// Save and restore keep any canvas changes the drawable makes from leaking out.
			int saveCount = canvas.save();

			d.draw(canvas);

			canvas.restoreToCount(saveCount);
		}
	}

	protected void drawableStateChanged() {
		super.drawableStateChanged();
		int[] state = getDrawableState();
		Drawable d = this.drawable;
		// Forwards view states such as pressed or focused to a stateful drawable.
		if ((d != null) && (d.isStateful()))
			d.setState(state);
	}

	private void setProgressDrawable(Drawable progressDrawable) {
		if (progressDrawable != null) {
			// Registers this view as callback, so the drawable's invalidations reach
			// invalidateDrawable.
			progressDrawable.setCallback(this);
			int mMinHeight = progressDrawable.getMinimumHeight();
			// Keeps maxHeight at least the drawable's minimum height, so onMeasure never goes
			// below it; this writes into whatever params object is current.
			if (this.params.maxHeight < mMinHeight) {
				this.params.maxHeight = mMinHeight;
				requestLayout();
			}
		}
		this.drawable = progressDrawable;
		postInvalidate();
	}

	public synchronized void setProgress(int progress) {
		setProgressInternal(progress, false);
	}

	private synchronized void setProgressInternal(int progress,
			boolean fromUser) {
		// Clamps into [0, max]: with max 100, -5 becomes 0 and 130 becomes 100. An unchanged value
		// skips the level update.
		int _progress = progress;
		if (_progress < 0)
			_progress = 0;
		if (_progress > this.max)
			_progress = this.max;

		if (_progress != this.progress) {
			this.progress = _progress;
			postLayerLevel(android.R.id.progress, this.progress, false);
		}
	}

	private synchronized int getProgress() {
		return this.progress;
	}

	private synchronized int getMax() {
		return this.max;
	}

	/**
	 * A negative max becomes 0, and applyLevel then yields level 0 for any progress.
	 */
	public synchronized void setMax(int max) {
		int _max = max;
		if (_max < 0)
			_max = 0;

		if (_max != this.max) {
			this.max = _max;
			postInvalidate();

			// When max drops below the current progress, the progress shrinks to the new max. The
			// level is recomputed against the new max either way.
			if (this.progress > _max) {
				this.progress = _max;
			}
			postLayerLevel(android.R.id.progress, this.progress, false);

		}
	}

	/**
	 * The sum is clamped by setProgress.
	 */
	private synchronized void incrementProgress(int incSize) {
		setProgress(this.progress + incSize);
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Bounding the drawable to the full view makes the clip level a fraction of the whole
		// width.
		Drawable d = this.drawable;
		if (d != null)
			d.setBounds(0, 0, w, h);
	}

	/**
	 * Runnable that carries a layer id and a level to applyLevel on the view's thread; run parks
	 * it in pendingUpdate for reuse.
	 */
	final class ProgressUpdater implements Runnable {
		private int layerId;
		private int level;
		private boolean animated;
		private SafProgressBar owner;

		ProgressUpdater(int layerId, int level, boolean animated) {
			this.owner = SafProgressBar.this;
			this.layerId = layerId;
			this.level = level;
			this.animated = animated;
		}

		public final void run() {
			this.owner.applyLevel(this.layerId, this.level);
			// keep this instance for reuse by the next posted update
			this.owner.pendingUpdate = this;
		}

		public final void update(int layerId, int level, boolean animated) {
			this.layerId = layerId;
			this.level = level;
			this.animated = animated;
		}
	}

	private synchronized void postLayerLevel(int layerId, int level,
			boolean animated) {
		// On the creating thread the level is applied at once; either branch always targets the
		// progress layer.
		if (this.threadId == Thread.currentThread().getId()) {
			applyLevel(android.R.id.progress, level);
		} else {
			ProgressUpdater updater;
			// Taking the parked updater and clearing the field means a second post made before it
			// runs builds a new updater, instead of overwriting the queued one.
			if (this.pendingUpdate != null) {
				updater = this.pendingUpdate;
				this.pendingUpdate = null;
				updater.update(android.R.id.progress, level, animated);
			} else
				updater = new ProgressUpdater(android.R.id.progress, level, animated);

			// View.post runs the updater on the view's UI thread.
			post(updater);
		}
	}

	public void postInvalidate() {
		if (!this.initializing)
			super.postInvalidate();
	}

	/**
	 * Accepts this view's own drawable as well as those the superclass knows, so invalidations
	 * from the layer drawable are honored.
	 */
	protected boolean verifyDrawable(Drawable drawable) {
		boolean bool = false;
		if ((drawable == this.drawable) || (super.verifyDrawable(drawable)))
			bool = true;
		return bool;
	}

	private synchronized void applyLevel(int layerId, int level) {
		// seek is the fraction of progress done: level 25 with max 200 gives 0.125, so the level
		// set below is 1250; a max of 0 leaves seek at 0.
		float seek = 0.0f;
		if (this.max > 0)
			seek = (float) level / this.max;

		Drawable d = this.drawable;
		if (d != null) {
			Drawable progressDrawable = null;
			// Uses the layer with the given id, or the whole drawable when it is not layered or
			// the id is not found.
			if ((d instanceof LayerDrawable))
				progressDrawable = ((LayerDrawable) d)
						.findDrawableByLayerId(layerId);
			if (progressDrawable == null)
				progressDrawable = d;
			progressDrawable.setLevel((int) (seek * LEVEL_SCALE));
		} else {
			// With no drawable, the view just redraws.
			invalidate();
		}
	}

	/**
	 * Parcels progress and then a reserved int; createFromParcel must read them in the same order
	 * writeToParcel writes them.
	 */
	static final class SavedState extends BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public final SavedState newArray(int size)[] {
				return new SavedState[size];
			}

			public final SavedState createFromParcel(Parcel parcel) {
				return new SavedState(parcel);
			}
		};
		private int reserved;
		int progress;

		SavedState(Parcelable parcel) {
			super(parcel);
		}

		private SavedState(Parcel in) {
			super(in);
			this.progress = in.readInt();
			this.reserved = in.readInt();
		}

		public final void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(this.progress);
			dest.writeInt(this.reserved);
		}
	}

	/**
	 * Builds the same 5 px rounded rectangle that createGradientDrawable uses.
	 */
	private static Shape createShape() {
		float[] outerR = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
		return new RoundRectShape(outerR, null, null);
	}

	public void invalidateDrawable(Drawable dr) {
		if (verifyDrawable(dr)) {
			// Only the drawable's bounds are invalidated; the scroll offsets are fixed at 0.
			Rect dirty = dr.getBounds();
			int scrollX = 0;
			int scrollY = 0;

			invalidate(dirty.left + scrollX, dirty.top + scrollY, dirty.right
					+ scrollX, dirty.bottom + scrollY);
		} else {
			super.invalidateDrawable(dr);
		}
	}

	/**
	 * Width and height limits used by onMeasure, plus the initial max and progress applied at construction.
	 */
	public static final class ProgressParams {
		/**
		 * These are package-private and may be changed after construction: setProgressDrawable can
		 * raise maxHeight.
		 */
		int progress = 0;
		int max;
		int minWidth;
		int maxWidth;
		int minHeight;
		int maxHeight;

		/**
		 * Arguments go in the order min width, max width, min height, max height, max, progress;
		 * the constructor's defaults are (24, 48, 24, 48, 100, 0).
		 */
		public ProgressParams(int minWidth, int maxWidth, int minHeight,
				int maxHeight, int max, int progress) {
			this.minWidth = minWidth;
			this.maxWidth = maxWidth;
			this.minHeight = minHeight;
			this.maxHeight = maxHeight;
			this.max = max;
			this.progress = progress;
		}
	}
}
