package mm.purchasesdk.core.auth;

import android.content.Context;

import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.net.DbLicenseStore;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.core.net2.SdkConfig;
import mm.purchasesdk.fingerprint.SignatureVerifier;

/**
 * The purchase check: the server's authorization file must be signed under the given
 * certificate and name this app, pay code and IMSI, and must not have expired.
 */
public final class PaymentVerifier {
    private static final String TAG = PaymentVerifier.class.getSimpleName();

    private static final String START_TAG = "<MM_User_Authorization>";
    private static final String END_TAG = "</MM_User_Authorization>";

    /** The authorization block of a reply, tags included, or null when there is none. */
    public static String extractAuthContent(String response) {
        int start = response.indexOf(START_TAG);
        int end = response.lastIndexOf(END_TAG);
        if (start == -1 || end < start) {
            return null;
        }
        return response.substring(start, end + END_TAG.length());
    }

    /**
     * Returns 104 for a valid authorization file, which is then stored; 242 when it cannot be
     * read, 243 when its signature, app, pay code or IMSI do not match or it has expired.
     */
    public static int verify(Context context, String authContent, String cert, String orderId,
            RequestParams params) {
        AuthInfo info;
        int signed;
        try {
            info = AuthHelper.parseAuthXml(authContent.getBytes("utf-8"), "utf-8");
            signed = authContent.indexOf("<SignatureValue>");
            if (info == null || info.signatureValue == null || signed == -1) {
                return 242;
            }
        } catch (Exception e) {
            PurchaseListenerProxy.logException(TAG, "cannot read the authorization file", e);
            return 242;
        }
        int checked;
        try {
            checked = SignatureVerifier.verify(cert == null ? null : cert.getBytes(),
                    authContent.substring(0, signed).getBytes("utf-8"), info.signatureValue.getBytes());
        } catch (Exception e) {
            PurchaseListenerProxy.logError(TAG, "authorization signature not verified: " + e.getMessage());
            return 243;
        }
        if (checked != 0 || !params.getAppId().equals(info.appUid)
                || !params.getPayCode().equals(info.payCode) || !SdkConfig.getImsi().equals(info.imsi)
                || info.notAfterTime <= System.currentTimeMillis()) {
            return 243;
        }
        new DbLicenseStore(context).saveAuth(info.appUid, info.payCode, authContent,
                info.notBeforeTime, info.notAfterTime, orderId, info.imsi);
        return 104;
    }
}
