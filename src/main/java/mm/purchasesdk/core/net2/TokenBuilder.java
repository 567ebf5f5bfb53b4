package mm.purchasesdk.core.net2;

import android.content.Context;

import mm.purchasesdk.core.net.DbLicenseStore;
import mm.purchasesdk.fingerprint.IdentifyApp;

public final class TokenBuilder {
    public static String buildToken(Context context, String orderId, String secret) {

        if (orderId == "" || orderId == null) {
            orderId = "";
        }

        String tmp = new DbLicenseStore(context).readPhoneNum();
        if (tmp == null) {
            tmp = "#" + orderId;
        } else {
            tmp = tmp + "#" + orderId;
        }
        try {
            String contents = IdentifyApp.desencrypt(tmp.getBytes(), secret);
            String token = "#*#" + contents.trim() + "#*#";
            IdentifyApp.desdecrypt(IdentifyApp.base64decode(contents),
                    secret);
            return token;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
