package mm.purchasesdk.core.ui;

final class ImageUpdateRunnable implements Runnable {
    final PurchaseDialog2 dialog;

    ImageUpdateRunnable(PurchaseDialog2 dialog) {
        this.dialog = dialog;
    }

    /**
     * Shows the fetched captcha bitmap, or the refresh-failed view when no bitmap came back. The
     * spinner is hidden either way (8 is GONE, 0 VISIBLE).
     */
    public final void run() {
        dialog.captchaBitmap = dialog.orderInfo == null ? null : dialog.orderInfo.getBitmap();
        if (dialog.captchaBitmap == null) {
            dialog.progressBar.setVisibility(8);
            dialog.refreshFailView.setVisibility(0);
            dialog.captchaView.setVisibility(8);
        } else {
            dialog.captchaView.setImageBitmap(dialog.captchaBitmap);
            dialog.progressBar.setVisibility(8);
            dialog.refreshFailView.setVisibility(8);
            dialog.captchaView.setVisibility(0);
        }
    }
}
