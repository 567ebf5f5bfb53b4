package mm.purchasesdk.core.net2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import mm.purchasesdk.fingerprint.IdentifyApp;

public final class CommUtil {

    /**
     * A reply's RespMd5 must be the MD5 of its ReturnCode, its randNum and the app key, joined
     * with '&'.
     */
    public static boolean checkMd5(String response, String appKey) {
        String respMd5 = tagText(response, "RespMd5");
        String expected = IdentifyApp.md5((tagText(response, "ReturnCode") + "&"
                + tagText(response, "randNum") + "&" + appKey).getBytes());
        return expected.equalsIgnoreCase(respMd5);
    }

    /** The text of the first element of that name in a reply, or empty text. */
    public static String tagText(String xml, String tag) {
        int start = xml.indexOf("<" + tag + ">");
        int end = xml.indexOf("</" + tag + ">");
        return start == -1 || end < start ? "" : xml.substring(start + tag.length() + 2, end);
    }

    /** The host package's signing certificate, as hex text; empty when it has none. */
    public static String getAppSignature(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            return signatures == null || signatures.length == 0 ? "" : signatures[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
