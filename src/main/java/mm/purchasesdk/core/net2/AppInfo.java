package mm.purchasesdk.core.net2;

/**
 * The calling request's package, app id and pay code.
 */
public final class AppInfo {

    private static String packageName;
    private static String appId;
    private static String payCode;

    public static void setAppInfo(String pkg, String id, String code) {
        packageName = pkg;
        appId = id;
        payCode = code;
    }
}
