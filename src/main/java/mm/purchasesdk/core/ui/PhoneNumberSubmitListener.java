/*
 * Handles the submit button of the purchase dialog's phone step. When a code is required and the
 * typed number matches the one saved in DbLicenseStore, it restores the bound-number layout and
 * stops there. Otherwise, when a number is typed or already held, it replaces the saved number,
 * reports a stats event, posts the purchase info to the result handler and closes the dialog
 * behind a waiting dialog. With no number at all it only shows a toast.
 */
package mm.purchasesdk.core.ui;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import mm.purchasesdk.core.stats.StatsReporter;
import mm.purchasesdk.core.net.DbLicenseStore;
import mm.purchasesdk.core.net2.SdkConfig;

final class PhoneNumberSubmitListener implements android.view.View.OnClickListener
{

    final PurchaseDialog dialog;

    PhoneNumberSubmitListener(PurchaseDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        if (dialog.codeRequired) {
            String phoneNumber = (new DbLicenseStore(dialog.mContext)).readPhoneNum();
            // A match needs a non-empty input whose text compares equal to the saved number; for
            // example, saved "12345" with typed "12345" restores the layout, while typed "1234"
            // falls through to the save path below.
            if (dialog.phoneInput != null && dialog.phoneInput.getText().toString().length() > 0 && dialog.phoneInput.getText().toString().compareTo(phoneNumber) == 0) {
                dialog.phoneNumber = "";
                dialog.phoneRow.addView(dialog.phoneText);
                dialog.phoneRow.addView(dialog.changePhoneLink);
                dialog.phoneBound = dialog.codeRequired;
                dialog.phoneRow.removeView(dialog.phoneInput);
                // This step reverses PhoneNumberResetListener: the phone text and link come back,
                // the input and the code row go, and the bound row returns with a new confirm
                // button.
                dialog.contentLayout.addView(dialog.boundRow);
                dialog.contentLayout.removeView(dialog.buttonRow);
                dialog.contentLayout.removeView(dialog.tipRow);
                dialog.contentLayout.removeView(dialog.codeRow);
                dialog.confirmButton = new Button(dialog.mContext);
                dialog.contentLayout.addView(dialog.createButtonRow(dialog.confirmButton, dialog.confirmListener, "\u786E \u8BA4"));
                String defaultTip = "\u6B22\u8FCE\u60A8\u4F7F\u7528\u4E2D\u56FD\u79FB\u52A8\u624B\u673A\u8BDD\u8D39\u652F\u4ED8\u529F\u80FD\uFF0C\u652F\u4ED8\u6210\u529F\u540E\u7CFB\u7EDF\u4F1A\u5411\u60A8\u53D1\u9001\u63D0\u793A\u77ED\u4FE1\uFF0C\u8BF7\u6CE8\u610F\u67E5\u6536.";
                SdkConfig.setTipText(defaultTip);
                SdkConfig.setNotifyUrl(dialog.order.getPromptUrl());
                if (defaultTip.trim().length() != 0) {
                    dialog.contentLayout.addView(dialog.createTipView(dialog.order.getPromptUrl()));
                }
                // Returning here sends no message and keeps the dialog open.
                return;
            }
        }
        // Proceeds when either the dialog already holds a phone number or the user has typed one.
        if (!(dialog.phoneNumber == null || dialog.phoneNumber.length() <= 0) || dialog.phoneInput != null && dialog.phoneInput.getText().toString().length() > 0) {
            DbLicenseStore store = new DbLicenseStore(dialog.mContext);
            store.clearPhoneNum();
            // A typed number takes priority over dialog.phoneNumber; the old saved number was
            // cleared first, so only the chosen one stays stored.
            if (dialog.phoneInput != null && dialog.phoneInput.getText().toString().length() > 0) {
                store.savePhoneNum(dialog.phoneInput.getText().toString());
                SdkConfig.setPhoneNumber(dialog.phoneInput.getText().toString());
            } else if (dialog.phoneNumber != null && dialog.phoneNumber.length() > 0) {
                store.savePhoneNum(dialog.phoneNumber);
                SdkConfig.setPhoneNumber(dialog.phoneNumber);
            } else {
                Toast.makeText(dialog.mContext, "\u8BF7\u8F93\u5165\u624B\u673A\u53F7\u7801", Toast.LENGTH_SHORT).show();
            }
            StatsReporter.sendEventWithMode(dialog.mContext, dialog.requestParams, StatsReporter.code2003);
            // Posts what=2, arg1=0 with the purchase info. Only then is the purchase marked in
            // progress, the dialog dismissed and the waiting dialog shown.
            Message msg = dialog.resultHandler.obtainMessage();
            msg.what = 2;
            msg.arg1 = 0;
            msg.obj = dialog.purchaseInfo;
            msg.sendToTarget();
            SdkConfig.setPurchaseInProgress(true);
            dialog.dismiss();
            dialog.dialogManager.showWaitingDialog(dialog.mContext);
        } else {
            // Neither source has a number, so the dialog stays open with only the toast.
            Toast.makeText(dialog.mContext, "\u8BF7\u8F93\u5165\u624B\u673A\u53F7\u7801", Toast.LENGTH_SHORT).show();
        }
    }
}
