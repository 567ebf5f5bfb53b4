// Stand-in: replaces the event agent of the outside analytics SDK (com.chinaMobile). It keeps the
// app's ids and writes each event to the log.
package com.chinaMobile;

import android.content.Context;
import android.util.Log;

public class MobileAgent {
    private static String appId;
    private static String channelId;

    public static void init(Context context, String appId, String channelId) {
        MobileAgent.appId = appId;
        MobileAgent.channelId = channelId;
    }

    public static void onEventRT(Context context, String event, String payload) {
        Log.i("MobileAgent", "app=" + appId + " channel=" + channelId + " event=" + event + " " + payload);
    }
}
