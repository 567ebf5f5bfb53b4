/*
 * Shows an untitled, full-theme, non-cancelable dialog at 0.8 window alpha, holding a centered
 * ProgressView spinner. The context is cast to Activity and made the owner, so it must be an
 * Activity.
 */
package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

public final class WaitingDialog extends Dialog {
    private Context mContext;
    private ProgressView contentView;
    private LinearLayout contentLayout;
    private int windowType = LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;

    public WaitingDialog(Context context) {
        super(context, android.R.style.Theme);
        this.mContext = context;
        setOwnerActivity((Activity) context);
        // Window features must be requested before any content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.8F;
        getWindow().setAttributes(params);
    }

    @Override
    public final void show() {
        // The content is rebuilt on every show, so a reused dialog gets a fresh spinner each time.
        contentLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(contentParams);
        contentView = new ProgressView(mContext);
        contentLayout.addView(contentView.getRootView());
        setContentView(contentLayout);
        // Because the dialog is not cancelable, the back key cannot close it; only dismiss can.
        setCancelable(false);
        super.show();
    }

    @Override
    public final void dismiss() {
        // Dismisses only while the owner activity is still the context from construction. Since
        // the constructor sets that owner, this check fails only if the owner was changed later.
        if (getOwnerActivity() != mContext) {
            return;
        }
        super.dismiss();
    }
}
