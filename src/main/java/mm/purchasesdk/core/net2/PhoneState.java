package mm.purchasesdk.core.net2;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Whether the SIM card is ready, for the context SdkConfig.init was given.
 */
public final class PhoneState {

    public static boolean isSimReady() {
        TelephonyManager manager = (TelephonyManager) SdkConfig.context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
