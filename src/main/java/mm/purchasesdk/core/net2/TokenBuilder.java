/*
 * Builds a purchase token from the stored phone number (or nothing) and the trade id joined by
 * "#". It encrypts that text with the given secret and wraps the trimmed result in "#*#" markers.
 */
package mm.purchasesdk.core.net2;

import android.content.Context;

import mm.purchasesdk.core.net.DbLicenseStore;
import mm.purchasesdk.fingerprint.IdentifyApp;

public final class TokenBuilder {
    public static String buildToken(Context context, String tradeId, String secret) {

        if (tradeId == "" || tradeId == null) {
            tradeId = "";
        }

        String tmp = new DbLicenseStore(context).readPhoneNum();
        // With no stored number the plain text is just "#" plus the trade id, e.g. "#T1".
        if (tmp == null) {
            tmp = "#" + tradeId;
        } else {
            tmp = tmp + "#" + tradeId;
        }
        try {
            String contents = IdentifyApp.desencrypt(tmp.getBytes(), secret);
            String token = "#*#" + contents.trim() + "#*#";
            // Decrypting the result back means a failure in either direction lands in the catch,
            // which returns null instead of a token.
            IdentifyApp.desdecrypt(IdentifyApp.base64decode(contents),
                    secret);
            return token;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
