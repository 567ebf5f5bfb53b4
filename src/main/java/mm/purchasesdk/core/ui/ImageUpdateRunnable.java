package mm.purchasesdk.core.ui;

import android.view.View;

final class ImageUpdateRunnable implements Runnable {
    final PayDialog dialog;

    ImageUpdateRunnable(PayDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Shows the fetched captcha bitmap, or the refresh-failed view when no bitmap came back. The
     * spinner is hidden either way.
     */
    public final void run() {
        dialog.captchaBitmap = dialog.orderInfo == null ? null : dialog.orderInfo.getBitmap();
        if (dialog.captchaBitmap == null) {
            dialog.progressBar.setVisibility(View.GONE);
            dialog.refreshFailView.setVisibility(View.VISIBLE);
            dialog.captchaView.setVisibility(View.GONE);
        } else {
            dialog.captchaView.setImageBitmap(dialog.captchaBitmap);
            dialog.progressBar.setVisibility(View.GONE);
            dialog.refreshFailView.setVisibility(View.GONE);
            dialog.captchaView.setVisibility(View.VISIBLE);
        }
    }
}
