// Stand-in: replaces the pad client of the outside certificate SDK (com.ccit.mmwlan), which no
// registry serves. Only the members the purchase code calls; it shares the phone stand-in's device
// certificate and ids.
package com.ccit.mmwlan;

import android.content.Context;

import com.ccit.mmwlan.phone.MMClientSDK_ForPhone;
import com.ccit.mmwlan.vo.IPDress_ForPad;

import org.apache.http.HttpHost;

public class MMClientSDK_ForPad {
    public static int initialMMSDK(Context context, IPDress_ForPad config) {
        return MMClientSDK_ForPhone.initialMMSDK(context, null);
    }

    public static String getIMSI_PAD() {
        return MMClientSDK_ForPhone.getIMSI();
    }

    public static String getDeviceID_PAD() {
        return MMClientSDK_ForPhone.getDeviceID();
    }

    public static int DestorySecCert(HttpHost proxy) {
        return MMClientSDK_ForPhone.DestorySecCert(proxy);
    }
}
