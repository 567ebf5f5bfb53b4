package mm.purchasesdk.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

/**
 * Holds a single ProgressBar, centered. Callers add getRootView() to their own layout.
 */
public final class ProgressView {
    private View rootView;
    private Context mContext;

    public ProgressView(Context context) {
        LayoutParams layoutParams;
        this.mContext = context;
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        // -1 is MATCH_PARENT, so the bar centers within the whole area the parent gives it.
        layoutParams = new LayoutParams(-1, -1);
        relativeLayout.setLayoutParams(layoutParams);

        ProgressBar progressBar = new ProgressBar(mContext);
        layoutParams = new LayoutParams(-2, -2);
        // Rule 13 is CENTER_IN_PARENT. The bar keeps its wrap-content (-2) size.
        layoutParams.addRule(13);
        progressBar.setLayoutParams(layoutParams);

        relativeLayout.addView(progressBar);
        rootView = relativeLayout;
    }

    public final View getRootView() {
        return rootView;
    }
}
