/*
 * Writes messages to android.util.Log under one fixed tag, prefixing each with the calling
 * thread's name and the logger's own name. Loggers are cached by name in a static table, so
 * getLogger reuses a stored instance instead of creating a new one each call. Every output method
 * first checks Constants.sIsDebugLog and writes nothing when it is false.
 */
package valledor.framework.util;

import android.util.Log;

import java.util.Hashtable;

public class MyLogger {

    private String name;

    private static final String logTag = "[SAF_FRAMEWORK_IAP]";

    /**
     * Shared by all callers; Hashtable rejects null keys, so getLogger(null) throws
     * NullPointerException from the lookup.
     */
    private static Hashtable<String, MyLogger> loggers = new Hashtable<String, MyLogger>();


    /**
     * Returns the cached logger for this name, or creates one, stores it and returns it when the
     * table has none.
     */
    public static MyLogger getLogger(String name) {
        MyLogger logger;
        if ((logger = loggers.get(name)) == null) {
            logger = new MyLogger(name);
            loggers.put(name, logger);
        }
        return logger;
    }

    private MyLogger(String name) {
        this.name = name;
    }

    /**
     * Verbose 级别的日志输出
     * 
     */
    public void v(String msg) {
        if (Constants.sIsDebugLog) {
            // The flag is read on each call, so switching it at runtime takes effect immediately;
            // thread "main", name "Net" and msg "hi" give "{Thread:main}[Net:] hi".
            Log.v(logTag, "{Thread:" + Thread.currentThread().getName() + "}[" + name + ":] " + msg);
        }
    }

    /**
     * DEBUG 级别的日志输出
     * 
     */
    public void d(String msg) {
        if (Constants.sIsDebugLog) {
            Log.d(logTag, "{Thread:" + Thread.currentThread().getName() + "}[" + name + ":] " + msg);
        }
    }

    /**
     * Info 级别的日志输出
     * 
     */
    public void i(String msg) {
        if (Constants.sIsDebugLog) {
            Log.i(logTag, "{Thread:" + Thread.currentThread().getName() + "}[" + name + ":] " + msg);
        }
    }

    /**
     * Info 级别的日志输出
     * 
     */
    public void i(String msg, Throwable e) {
        if (Constants.sIsDebugLog) {
            // The stack trace text from Log.getStackTraceString follows the message after a
            // newline, so the trace appears under the message within one log entry.
            Log.i(logTag, "{Thread:" + Thread.currentThread().getName() + "}[" + name + ":] " + msg + "\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * WARNING 级别的日志输出
     * 
     */
    public void w(String msg) {
        if (Constants.sIsDebugLog) {
            Log.w(logTag, "{Thread:" + Thread.currentThread().getName() + "}[" + name + ":] " + msg);
        }
    }

    /**
     * WARNING 级别的日志输出
     * 
     */
    public void w(String msg, Throwable e) {
        if (Constants.sIsDebugLog) {
            Log.w(logTag, "{Thread:" + Thread.currentThread().getName() + "}[" + name + ":] " + msg + "\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * ERROR 级别的日志输出
     * 
     */
    public void e(String msg) {
        if (Constants.sIsDebugLog) {
            Log.e(logTag, "{Thread:" + Thread.currentThread().getName() + "}[" + name + ":] " + msg);
        }
    }

    /**
     * ERROR 级别的日志输出
     * 
     */
    public void e(String msg, Throwable e) {
        if (Constants.sIsDebugLog) {
            Log.e(logTag, "{Thread:" + Thread.currentThread().getName() + "}[" + name + ":] " + msg + "\n" + Log.getStackTraceString(e));
        }
    }
}
