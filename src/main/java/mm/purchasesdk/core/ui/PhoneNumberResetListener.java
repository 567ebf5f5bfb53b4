/*
 * Switches the purchase dialog from showing a bound phone number to asking for one. The number
 * text and change link are replaced by the phone input. The content rows are then rebuilt with a
 * fresh code row, a new confirm button and the tip view.
 */
package mm.purchasesdk.core.ui;

import android.view.View;
import android.widget.Button;

import mm.purchasesdk.core.net2.SdkConfig;

final class PhoneNumberResetListener implements android.view.View.OnClickListener
{

    final PurchaseDialog dialog;

    PhoneNumberResetListener(PurchaseDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        dialog.phoneNumber = "";
        dialog.phoneRow.removeView(dialog.phoneText);
        dialog.phoneRow.removeView(dialog.changePhoneLink);
        // codeRequired takes the old phoneBound before it is cleared; if the two lines were
        // swapped it would always be false. PhoneNumberSubmitListener reads codeRequired to decide
        // whether it may restore the bound layout.
        dialog.codeRequired = dialog.phoneBound;
        dialog.phoneBound = false;
        dialog.phoneRow.addView(dialog.phoneInput);
        dialog.contentLayout.removeView(dialog.boundRow);
        dialog.contentLayout.removeView(dialog.buttonRow);
        dialog.contentLayout.removeView(dialog.codeRow);
        dialog.contentLayout.removeView(dialog.tipRow);
        dialog.contentLayout.removeView(dialog.tipView);
        dialog.contentLayout.addView(dialog.createCodeRow());
        dialog.confirmButton = new Button(dialog.mContext);
        dialog.contentLayout.addView(dialog.createButtonRow(dialog.confirmButton, dialog.confirmListener, "\u786E \u8BA4"));
        String defaultTip = "\u6B22\u8FCE\u60A8\u4F7F\u7528\u4E2D\u56FD\u79FB\u52A8\u624B\u673A\u8BDD\u8D39\u652F\u4ED8\u529F\u80FD\uFF0C\u652F\u4ED8\u6210\u529F\u540E\u7CFB\u7EDF\u4F1A\u5411\u60A8\u53D1\u9001\u63D0\u793A\u77ED\u4FE1\uFF0C\u8BF7\u6CE8\u610F\u67E5\u6536.";
        // The tip text and the order's prompt URL are stored in SdkConfig before the tip view is
        // built from that same URL.
        SdkConfig.setTipText(defaultTip);
        SdkConfig.setNotifyUrl(dialog.order.getPromptUrl());
        if (defaultTip.trim().length() != 0) {
            dialog.contentLayout.addView(dialog.createTipView(dialog.order.getPromptUrl()));
        }
        dialog.contentLayout.addView(dialog.tipView);
    }
}
