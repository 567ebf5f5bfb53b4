package mm.purchasesdk.core.net2;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Whether the device has an active network, for the context SdkConfig.init was given.
 */
public final class NetworkState {

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) SdkConfig.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo() != null;
    }
}
