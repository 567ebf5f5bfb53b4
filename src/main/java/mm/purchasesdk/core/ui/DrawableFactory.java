package mm.purchasesdk.core.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Backgrounds drawn in code.
 */
public final class DrawableFactory {

    /**
     * The background of the tip box: a light rounded rectangle with a grey border. Each call makes
     * a new drawable, because one drawable cannot back two views.
     */
    public static Drawable createTipBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xFFF5F5F5);
        drawable.setStroke(1, 0xFFC8C8C8);
        drawable.setCornerRadius(8);
        return drawable;
    }
}
