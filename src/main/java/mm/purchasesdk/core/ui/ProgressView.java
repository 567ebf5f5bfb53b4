/*
 * Builds a full-size RelativeLayout in its constructor, with a default indeterminate ProgressBar
 * centered in it. The layout is exposed so a dialog or other parent can host it.
 */
package mm.purchasesdk.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

public final class ProgressView {
    private View rootView;
    private Context mContext;

    /**
     * The context is used only to create the views. Nothing is attached to a window here, so the
     * caller must add getRootView() to a parent for it to appear.
     */
    public ProgressView(Context context) {
        LayoutParams layoutParams;
        this.mContext = context;
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        // The bar centers within the whole area the parent gives it.
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(layoutParams);

        ProgressBar progressBar = new ProgressBar(mContext);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(layoutParams);

        relativeLayout.addView(progressBar);
        rootView = relativeLayout;
    }

    /**
     * Returns the same view on every call. A view can belong to only one parent at a time.
     */
    public final View getRootView() {
        return rootView;
    }
}
