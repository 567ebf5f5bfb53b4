// Stand-in: replaces the phone client of the outside certificate SDK (com.ccit.mmwlan), which no
// registry serves. Only the members the purchase code calls. The device certificate is an RSA key
// pair that initialMMSDK applies for and keeps in the app's files dir; SIDSign signs with it and
// DestorySecCert deletes it. No server is reached, so the proxy arguments are not used.
package com.ccit.mmwlan.phone;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.ccit.mmwlan.vo.SignView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import org.apache.http.HttpHost;

public class MMClientSDK_ForPhone {
    private static Context context;

    /** 0 when the device holds a certificate (applied now if it had none), 1 when none can be kept. */
    public static int initialMMSDK(Context ctx, IPDress_ForPhone config) {
        context = ctx;
        if (checkSecCert() == 0) {
            return 0;
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KeyPair pair = generator.generateKeyPair();
            write(certFile("pub"), pair.getPublic().getEncoded());
            write(certFile("key"), pair.getPrivate().getEncoded());
            return 0;
        } catch (Exception e) {
            Log.e("MMClientSDK", "applying the certificate failed", e);
            return 1;
        }
    }

    public static String getIMSI() {
        try {
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getDeviceID() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** 0 when the device holds a certificate. */
    public static int checkSecCert() {
        return context != null && certFile("key").isFile() ? 0 : 1;
    }

    /** The app id signed (SHA256withRSA, Base64) with the device's certificate; result 1 without one. */
    public static SignView SIDSign(String appId, HttpHost proxy) {
        if (checkSecCert() != 0) {
            return new SignView(1, null);
        }
        try {
            File file = certFile("key");
            byte[] key = new byte[(int) file.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                in.readFully(key);
            }
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key)));
            signer.update(appId.getBytes("UTF-8"));
            return new SignView(0, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
        } catch (Exception e) {
            Log.e("MMClientSDK", "SIDSign failed", e);
            return new SignView(1, null);
        }
    }

    /** Deletes the device's certificate: 0 when there was one. */
    public static int DestorySecCert(HttpHost proxy) {
        if (checkSecCert() != 0) {
            return 1;
        }
        certFile("pub").delete();
        return certFile("key").delete() ? 0 : 1;
    }

    private static File certFile(String kind) {
        return new File(context.getFilesDir(), "mmwlan_cert." + kind);
    }

    private static void write(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
