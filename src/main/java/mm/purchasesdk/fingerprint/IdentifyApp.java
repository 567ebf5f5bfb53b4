package mm.purchasesdk.fingerprint;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's fingerprint and crypto helpers, in plain Java with the JDK's and Android's crypto.
 * Digests are MD5 (md5, signatureDigest, createSignature, idTokenVerification, the app signature) and SHA-256 over the
 * APK (trust info); DES is DES/ECB/PKCS5Padding under the first 8 bytes of the key (zero-padded).
 * getLastError is 0 after a call that worked and -1 after one that failed.
 */
public final class IdentifyApp {
    private static Context context;
    private static int lastError = 0;
    private static String appSignature;

    /** Keeps the context the signature calls read; cpuAbi and platform were the native library's choice. */
    public static void init(Context ctx, String abi, int platform) {
        context = ctx;
        lastError = 0;
    }

    public static int getLastError() {
        return lastError;
    }

    /**
     * The app's trust info: upper-case hex MD5 of appId&abi&devCode&accountId&(SHA-256 of the
     * installed APK). Empty, with the error set, when the APK cannot be read.
     */
    public static byte[] getAppTrustInfo(String appId, String abi, String devCode, String accountId) {
        try (InputStream in = new FileInputStream(context.getPackageCodePath())) {
            MessageDigest apk = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                apk.update(buffer, 0, n);
            }
            String text = appId + "&" + abi + "&" + devCode + "&" + accountId + "&" + hex(apk.digest());
            lastError = 0;
            return md5(text.getBytes(StandardCharsets.UTF_8)).toUpperCase().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            lastError = -1;
            return new byte[0];
        }
    }

    /** Binds the running package's signing certificate to the ids; getAppSignature returns it. */
    public static void gatherAppSignature(String appId, String cpId, String accountId) {
        String signature = getSignature();
        appSignature = signature == null ? null : md5((appId + "&" + cpId + "&" + accountId + "&" + signature).getBytes(StandardCharsets.UTF_8));
        lastError = appSignature == null ? -1 : 0;
    }

    public static String getAppSignature() {
        return appSignature;
    }

    public static String base64encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** null when the text is not Base64. */
    public static byte[] base64decode(String text) {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** 32 lower-case hex chars. */
    public static String md5(byte[] data) {
        return hex(digest(data));
    }

    /** The digest the request Signature carries (MD5 of the UTF-8 text). */
    public static byte[] signatureDigest(String text) {
        return digest(text.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] createSignature(String text) {
        return signatureDigest(text);
    }

    /** DES under the key; the result is Base64 text. */
    public static String desencrypt(byte[] data, String key) throws GeneralSecurityException {
        return base64encode(des(Cipher.ENCRYPT_MODE, key).doFinal(data));
    }

    public static byte[] desdecrypt(byte[] data, String key) throws GeneralSecurityException {
        return des(Cipher.DECRYPT_MODE, key).doFinal(data);
    }

    /** The running package's signing certificates as hex text; null before init or when unreadable. */
    public static String getSignature() {
        if (context == null) {
            return null;
        }
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            StringBuilder text = new StringBuilder();
            if (signatures != null) {
                for (Signature signature : signatures) {
                    text.append(signature.toCharsString());
                }
            }
            return text.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 0 when the given signature is the running package's, 1 otherwise. */
    public static int checkSignature(String signature) {
        String own = getSignature();
        return own != null && own.equals(signature) ? 0 : 1;
    }

    /** The token's verification value: MD5 hex of idToken&timestamp&result. */
    public static String idTokenVerification(byte[] idToken, String timestamp, String result) {
        return md5((new String(idToken, StandardCharsets.UTF_8) + "&" + timestamp + "&" + result).getBytes(StandardCharsets.UTF_8));
    }

    private static Cipher des(int mode, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES"));
        return cipher;
    }

    private static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] data) {
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            text.append(String.format("%02x", b & 0xff));
        }
        return text.toString();
    }
}
