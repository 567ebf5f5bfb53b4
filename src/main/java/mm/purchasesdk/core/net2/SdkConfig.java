/*
 * Process-wide static state for one purchase session, with helpers that report device and network
 * facts. init keeps the application context and reads the screen metrics. NetworkState,
 * PhoneState, getMccMnc and getChannelId all read that context, so init must run before any of
 * them. Flags taken from server replies and session values such as IMSI, client id, order id and
 * tip text are plain static fields shared by every caller, and the last write wins. Server URLs
 * are rebuilt from system properties on each call, so a changed property shows up in the next URL.
 */
package mm.purchasesdk.core.net2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Message;
import android.os.Messenger;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

import mm.purchasesdk.channel.ChannelReader;
import mm.purchasesdk.core.PurchaseOrder;
import mm.purchasesdk.fingerprint.IdentifyApp;

/**
 * The SDK's static state and settings, shared by the service, the task thread and the dialogs.
 *
 * The billing server is a setting: the Java system properties mm.purchasesdk.server.host and
 * mm.purchasesdk.server.port. The SDK's own licence certificate is the setting
 * mm.purchasesdk.cert, which the project leaves empty.
 */
public final class SdkConfig {

    /**
     * Stays 1 until init replaces it with the display's density, so sizes computed before init are
     * unscaled.
     */
    public static float density = 1;
    public static int screenWidth;

    /** The job number of the running request: 0 init, 1 query, 2 order, 3 unsubscribe. */
    public static int requestType;

    /**
     * Holds the application context rather than the caller's, so keeping it in a static field does
     * not keep an Activity alive. It is package-private so the net2 state classes can read it.
     */
    static Context context;

    private static boolean locked;
    private static PurchaseOrder billing;
    private static boolean networkFlag;
    private static boolean mobileSimFlag;
    private static boolean initFlag;
    private static boolean smsCodeOn;
    private static String platformType = "1";
    private static int viewMode;
    private static Messenger serviceMessenger;
    private static String callbackUrl;
    private static String imsi = "";
    private static String clientId = "";
    private static String tipText;
    private static String notifyUrl;
    private static String orderId;
    private static String phoneNumber;
    private static boolean purchaseInProgress;

    /**
     * Only the application context is stored, but the metrics come from ctx itself.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        density = metrics.density;
        screenWidth = metrics.widthPixels;
    }

    public static void lock(int token) {
        locked = true;
    }

    public static void unlock() {
        locked = false;
    }

    public static void setBilling(PurchaseOrder order) {
        billing = order;
    }

    public static PurchaseOrder getBilling() {
        return billing;
    }

    public static void setNetworkFlag(Boolean flag) {
        networkFlag = flag;
    }

    public static boolean getNetworkFlag() {
        return networkFlag;
    }

    public static void setMobileSimFlag(Boolean flag) {
        mobileSimFlag = flag;
    }

    public static void setInitFlag(Boolean flag) {
        initFlag = flag;
    }

    public static boolean getInitFlag() {
        return initFlag;
    }

    public static boolean getOfflineFlag() {
        return false;
    }

    /** The reply's SmsCodeSwitch: "0" is off. */
    public static void setSmsCodeSwitch(String smsCodeSwitch) {
        // Null counts as off, and any value other than "0" counts as on, empty text included: "1"
        // gives on, "" gives on, null gives off.
        smsCodeOn = smsCodeSwitch != null && !"0".equals(smsCodeSwitch);
    }

    public static boolean isSmsCodeOn() {
        return smsCodeOn;
    }

    public static void setPlatformType(String type) {
        platformType = type;
    }

    public static String getPlatformType() {
        return platformType;
    }

    public static void setViewMode(int mode) {
        viewMode = mode;
    }

    /** Results of init, query and unsubscribe go to the reply messenger of the app's message. */
    public static void setPendingMessage(Message msg) {
        // Only replyTo is kept, not the message itself, so a message without a reply messenger
        // sets the messenger to null.
        serviceMessenger = msg.replyTo;
    }

    public static Messenger getServiceMessenger() {
        return serviceMessenger;
    }

    public static void setCallbackUrl(String url) {
        callbackUrl = url;
    }

    public static void setImsi(String value) {
        imsi = value;
    }

    public static String getImsi() {
        return imsi;
    }

    public static void setClientId(String value) {
        clientId = value;
    }

    public static String getClientId() {
        return clientId;
    }

    public static String getImei() {
        return clientId;
    }

    /**
     * Falls back to the loopback host when the property is unset; the port getter below falls back
     * to 80.
     */
    public static String getServerHost() {
        return System.getProperty("mm.purchasesdk.server.host", "127.0.0.1");
    }

    public static String getServerPort() {
        return System.getProperty("mm.purchasesdk.server.port", "80");
    }

    public static String getAuthUrl(Context ctx) {
        return serverUrl("auth");
    }

    public static String getTrustUrl(Context ctx) {
        return serverUrl("trust");
    }

    public static String getCopyrightUrl() {
        return serverUrl("copyright");
    }

    /**
     * The path follows the host, a colon, the port and a slash, so the host and port properties
     * must carry no scheme, colon or slash of their own.
     */
    private static String serverUrl(String path) {
        return "http://" + getServerHost() + ":" + getServerPort() + "/" + path;
    }

    /**
     * Returns null, not empty text, when the property is unset.
     */
    public static String getCert() {
        return System.getProperty("mm.purchasesdk.cert");
    }

    public static boolean isCacheEnabled() {
        return true;
    }

    public static String getChannelId() {
        return ChannelReader.getChannelId(context);
    }

    /** The tip text of the dialogs. */
    public static void setTipText(String text) {
        tipText = text;
    }

    public static String getTipText() {
        return tipText;
    }

    /** The tip link, which is also the web-pay address. */
    public static void setNotifyUrl(String url) {
        notifyUrl = url;
    }

    public static String getNotifyUrl() {
        return notifyUrl;
    }

    public static String getSuccessTip() {
        return null;
    }

    public static void setOrderId(String id) {
        orderId = id;
    }

    public static void setPhoneNumber(String number) {
        phoneNumber = number;
    }

    public static boolean isPurchaseInProgress() {
        return purchaseInProgress;
    }

    public static void setPurchaseInProgress(boolean inProgress) {
        purchaseInProgress = inProgress;
    }

    public static String generateTransactionId(String appId, String payCode) {
        // Mixing in the current time and a random UUID makes ids from the same app, pay code and
        // millisecond differ with near certainty. The result is 16 uppercase hex characters.
        return md5Short(appId + payCode + System.currentTimeMillis() + UUID.randomUUID()).toUpperCase();
    }

    /** The middle 16 hex digits of the MD5 of the text. */
    public static String md5Short(String text) {
        // substring(8, 24) takes characters 8 through 23, so the digest text must be at least 24
        // characters long.
        return IdentifyApp.md5(text.getBytes()).substring(8, 24);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getMccMnc() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Gives empty text when there is no telephony service; otherwise it gives the SIM operator
        // code, which can itself be empty without a SIM.
        return tm == null ? "" : tm.getSimOperator();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** 0 for a user signed by the phone's certificate, 1 for one known by a phone number. */
    public static String getPayMode() {
        // Depends only on networkFlag: true gives "0" and false gives "1".
        return networkFlag ? "0" : "1";
    }

    public static String getNetworkType(Context ctx) {
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both give "NONE". Any active
        // type other than Wi-Fi, such as Ethernet, is reported as "GPRS".
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null) {
            return "NONE";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "GPRS";
    }

    public static String getAppPackageName(Context ctx) {
        return ctx.getPackageName();
    }

    public static DisplayMetrics getDisplayMetrics(Context ctx) {
        return ctx.getResources().getDisplayMetrics();
    }

    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // A 4-byte raw address means IPv4, so IPv6 addresses are skipped. When several
                    // qualify, interface order decides which one is returned.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while listing interfaces, including a null interface list, is logged and
            // ends in empty text, the same result as finding no address.
            PurchaseListenerProxy.logException("SdkConfig", "no local address", e);
        }
        return "";
    }

    public static String getWifiSsid(Context ctx) {
        WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // The SSID is returned as the platform gives it, which on Android is usually wrapped in
        // double quotes.
        return info == null ? "" : info.getSSID();
    }
}
