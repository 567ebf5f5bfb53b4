package mm.purchasesdk.core.net2;

import android.util.Log;

/**
 * The SDK's logger. Levels: 0 debug, 1 error, 2 warning. Messages below logLevel are dropped;
 * errors always pass.
 */
public final class PurchaseListenerProxy {

    public static int logLevel = 0;

    /** The level is a setting: the Java system property mm.purchasesdk.loglevel. */
    public static void loadLogLevel() {
        logLevel = Integer.getInteger("mm.purchasesdk.loglevel", 0);
    }

    public static void log(int level, String tag, String msg) {
        if (level == 1) {
            logError(tag, msg);
        } else if (level == 2) {
            logWarn(tag, msg);
        } else {
            logDebug(tag, msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (logLevel <= 0) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void logWarn(String tag, String msg) {
        if (logLevel <= 1) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logException(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
