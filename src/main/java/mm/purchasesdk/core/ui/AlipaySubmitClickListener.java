/*
 * Validates the payment dialog's inputs when its submit button is clicked. It then packs the order
 * data and the user's answers into a Bundle and posts it to the dialog's callback handler. All
 * state is read from the shared PayDialog. Its order info decides which inputs are required, and
 * its fields, dialog manager and handlers carry the request onward. A missing required input stops
 * the click with a toast before anything is sent.
 */
package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.core.net2.SdkConfig;

final class AlipaySubmitClickListener implements OnClickListener {
    final PayDialog dialog;

    AlipaySubmitClickListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        String dyAnswer;
        // The captcha text is trimmed back into the field first, so an answer made only of spaces
        // counts as empty and the click is refused.
        if (dialog.orderInfo.getNeedCaptcha().booleanValue()) {
            String captcha = dialog.answerInput.getText().toString();
            dialog.answerInput.setText(captcha.trim());
            if (dialog.answerInput != null && dialog.answerInput.getText().toString().length() == 0) {
                Toast.makeText(dialog.mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The password is required only when the order needs one and the field exists and is
        // currently shown. A hidden password field is never checked.
        if (dialog.orderInfo.getNeedPassword() && dialog.passwordInput != null
                && dialog.passwordInput.isShown() && dialog.passwordInput.getText().toString().length() == 0) {
            Toast.makeText(dialog.mContext, "请输入支付密码", Toast.LENGTH_SHORT).show();
            return;
        }

        // A missing dynamic answer is sent as an empty string, so the dyMark entry never holds
        // null.
        dyAnswer = dialog.requestParams.getDyAnswer();
        if (dyAnswer == null) {
            dyAnswer = "";
        }

        // Checked after validation. A finishing Activity gets neither the waiting dialog nor a
        // request.
        if(((Activity)dialog.mContext).isFinishing()) {
        	PurchaseListenerProxy.logError("PurchaseDialog", "Activity is finished!");
        	return;
        }
        // The platform type is set and the waiting dialog is shown before the message is posted,
        // so the spinner covers the whole request.
        SdkConfig.setPlatformType("3");
        dialog.dialogManager.showWaitingDialog(dialog.mContext);

        Bundle bundle = new Bundle();
        bundle.putString("dyMark", dyAnswer);
        bundle.putString("CheckAnswer", dialog.getCaptchaAnswer());
        bundle.putString("CheckId", dialog.orderInfo.getCheckId());
        bundle.putString("Password", dialog.getPassword());
        bundle.putString("SessionId", dialog.orderInfo.getSessionId());
        bundle.putInt("OrderCount", dialog.orderInfo.getOrderCount());
        bundle.putBoolean("multiSubs", dialog.orderInfo.getEnabled());
        bundle.putBoolean("NeedPasswd", dialog.orderInfo.getNeedPassword());
        bundle.putBoolean("NeedInput", dialog.orderInfo.getNeedCaptcha());
        bundle.putString("RandomPwd", dialog.getSmsCode());
        // The pay service travels as obj and the bundle as data. The handler reads what and arg1
        // to decide how to treat the message.
        Message message = dialog.callbackHandler.obtainMessage();
        message.what = 2;
        message.obj = dialog.payService;
        message.arg1 = 1;
        message.setData(bundle);
        message.sendToTarget();
    }
}
