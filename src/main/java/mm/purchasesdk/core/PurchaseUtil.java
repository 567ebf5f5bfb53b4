/*
 * Static helpers that prepare a request and route each step's result. initialize records the app,
 * derives the network flag from connectivity and a mobile SIM check, and sets up the phone or pad
 * client SDK until that first succeeds; its return code decides whether a request goes on.
 * TaskHandler calls the dispatch methods: dispatchInitResult branches on SdkConfig.requestType and
 * either reports through the PurchaseOrder or posts the next step to the task handler. The query,
 * purchase and other-result dispatchers pick a result message or dialog from the result code.
 * checkParams validates ids and sets the same network flags.
 */
package mm.purchasesdk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ccit.mmwlan.MMClientSDK_ForPad;
import com.ccit.mmwlan.phone.MMClientSDK_ForPhone;

import java.util.HashMap;

import mm.purchasesdk.core.message.AppState;
import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.net2.AppInfo;
import mm.purchasesdk.core.net2.HttpNetwork;
import mm.purchasesdk.core.net2.NetworkState;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.core.net2.SdkConfig;
import mm.purchasesdk.core.stats.StatsReporter;
import mm.purchasesdk.core.ui.DialogManager;
import mm.purchasesdk.fingerprint.Base64Codec;

public final class PurchaseUtil {

    private static boolean initialized = false;

    /**
     * Set only after the client SDK set up without error; a failed attempt leaves it false, so the
     * next initialize tries again.
     */
    private static boolean sdkInitialized = false;

    public static int initialize(Context applicationContext, String appId,
            String payCode) {
        
         // App info is recorded before any probe, on every call.
         AppInfo.setAppInfo(applicationContext.getPackageName(), appId, payCode);

        Boolean mobileSim;

        if (NetworkState.isNetworkConnected()) {
            mobileSim = Boolean.valueOf(HttpNetwork.isMobileSim(applicationContext));
            SdkConfig.setMobileSimFlag(mobileSim);

            if (mobileSim) {
                SdkConfig.setNetworkFlag(Boolean.valueOf(true));
            } else {
                SdkConfig.setNetworkFlag(Boolean.valueOf(false));
            }
        } else {
            SdkConfig.setNetworkFlag(Boolean.valueOf(false));
        }

                // Overwrites the flag set above with connected && mobile SIM. Unless the network changes
                // between the two probes, this is the same value. The mobile SIM flag is only updated
                // when connected.
                boolean networkFlag = NetworkState.isNetworkConnected()
                                && HttpNetwork.isMobileSim(applicationContext);

                SdkConfig.setNetworkFlag(Boolean.valueOf(networkFlag));
        
        // Runs on every call, not just the first, with the proxy's log level.
        Base64Codec.initialize(applicationContext,
                PurchaseListenerProxy.logLevel);
        
        // A nonzero code from initSdk is returned unchanged and initialized is not set.
        int initSdkResultCode = PurchaseUtil.initSdk(applicationContext);

        if(initSdkResultCode != 0){
            return initSdkResultCode;
        }

        initialized = true;

        return 0;
    }
    /**
     * Initializes the MM client SDK once, using the phone or the pad variant,
     * and stores its IMSI and device id.
     **/
    private static int initSdk(Context context){
        // After one success, later calls return 0 without setting up again, so the variant chosen
        // then is kept even if the network flag changes.
        if (sdkInitialized) {
            return 0;
        }
        int result = 0;
        try {
            // A true network flag (connected with a mobile SIM) selects the phone variant and its
            // config; otherwise the pad variant is used.
            if(SdkConfig.getNetworkFlag()){
                result = MMClientSDK_ForPhone.initialMMSDK(context, HttpNetwork.createPhoneConfig());//手机的key
            }else{
                result = MMClientSDK_ForPad.initialMMSDK(context, HttpNetwork.createPadConfig());//PAD的key
            }
        } catch (Exception e) {
            PurchaseListenerProxy.logException("InitCASDK","init mmclientsdk failure", e);
            // Any exception during setup maps to 214.
            return 214;
        }
        // Client SDK codes 1 to 4 map to 210 to 213, so 3 becomes 212; any other value counts as
        // success.
        if(result == 1) return 210;
        else if(result == 2) return 211;
        else if(result == 3) return 212;
        else if(result == 4) return 213;
        // The flag is read again to take IMSI and device id from the same variant that was set up.
        if (SdkConfig.getNetworkFlag())
        {
            SdkConfig.setImsi(MMClientSDK_ForPhone.getIMSI());
            SdkConfig.setClientId(MMClientSDK_ForPhone.getDeviceID());
        }else{
            SdkConfig.setImsi(MMClientSDK_ForPad.getIMSI_PAD());
            SdkConfig.setClientId(MMClientSDK_ForPad.getDeviceID_PAD());
        }
        sdkInitialized = true;
        return 0;
    }

    /**
     * Returns 112 for a blank app id or package name; otherwise starts the network layer,
     * refreshes the same network flags as initialize and returns 0, without setting up the client
     * SDK.
     */
    public static int checkParams(Context context, String appid,
            String appPackageName) {
        
        if(appid == null || appid.trim().length() == 0){
            
            PurchaseListenerProxy.logError("PurchaseInternal",
                "appid is null");
            return 112;
        }
        
        if(appPackageName == null || appPackageName.trim().length() == 0)
        {
            PurchaseListenerProxy.logError("PurchaseInternal",
                "appkey is null");
            return 112;
        }
        
        HttpNetwork.initNetwork();
        

        Boolean mobileSim;

        if (NetworkState.isNetworkConnected()) {
            mobileSim = Boolean.valueOf(HttpNetwork.isMobileSim(context));
            SdkConfig.setMobileSimFlag(mobileSim);

            if (mobileSim) {

                SdkConfig.setNetworkFlag(Boolean.valueOf(true));

            } else {

                SdkConfig.setNetworkFlag(Boolean.valueOf(false));

            }
        } else {

            SdkConfig.setNetworkFlag(Boolean.valueOf(false));

        }

        boolean netFlag = NetworkState.isNetworkConnected()
                && HttpNetwork.isMobileSim(context);

        SdkConfig.setNetworkFlag(Boolean.valueOf(netFlag));

        return 0;
    }

    public static void dispatchInitResult(Handler taskHandler,
            PurchaseOrder billingorder, int resultCode,
            RequestThread taskThread, RequestParams info) {
        // Targets the task handler; it is sent only in the branches that forward a next step,
        // carrying the order as obj.
        Message msg = taskHandler.obtainMessage();

        PurchaseListenerProxy.logDebug( "sendInitResult = ",
                "" + SdkConfig.requestType);

        // requestType 0 reports resultCode. Types 1 and 3 forward only on 100. Type 2 always
        // forwards with arg1 0. Any other type sends nothing.
        switch (SdkConfig.requestType) {
        // Type 0 reports every code, success included, through onInitFinish as what 1.
        case 0:
            billingorder.onInitFinish(resultCode, info);
            break;

        case 1:
            // 100 continues the query as what 1; any other code, such as 112, ends it with
            // onQueryFinish and no map.
            if (resultCode == 100) {
                msg.what = 1;
                msg.obj = billingorder;
                msg.sendToTarget();
            } else {
                billingorder.onQueryFinish(resultCode, null);
            }
            break;

        case 2:
            msg.what = 2;
            msg.obj = billingorder;
            // arg1 is 0 whatever resultCode was.
            msg.arg1 = 0;
            msg.sendToTarget();
            break;

        case 3:
            if (resultCode == 100) {
                msg.what = 3;
                msg.obj = billingorder;
                msg.sendToTarget();
            } else {

                billingorder.onTaskFinish(taskThread, resultCode);
            }
            break;
        }

    }

    /**
     * Only 101 builds an order map, with Paycode always and OrderId, LeftDay and TradeID only when
     * non-blank; onQueryFinish copies OrderId, LeftDay and Paycode from it.
     */
    public static void dispatchQueryResult(PurchaseOrder billingorder,
            int errorCode, RequestParams info) {

        if (errorCode == 101) {

            HashMap hashMap = new HashMap();

            String orderId = info.getOrderId();

            String payCode = info.getPayCode();
            hashMap.put("Paycode", payCode);

            if (orderId != null && orderId.trim().length() != 0) {
                hashMap.put("OrderId", orderId);
            }

            String leftDay = info.getLeftDay();
            if (leftDay != null && leftDay.trim().length() != 0) {
                hashMap.put("LeftDay", leftDay);
            }

            String tradeId = info.getTradeId();
            if (tradeId != null && tradeId.trim().length() != 0) {
                hashMap.put("TradeID", tradeId);
            }

            billingorder.onQueryFinish(errorCode, hashMap);
        } else {

            // Every other code is reported with no map, leaving the request's order fields as they
            // were.
            billingorder.onQueryFinish(errorCode, null);
        }

    }

    /**
     * Stores resultCode as the request's result, then picks the dialog: 101, 102 and 104 show a
     * dialog with an order map, 240 the pay dialog, 422 the web view at the notify URL, and any
     * other code a result dialog after logging the failure.
     */
    public static void dispatchPurchaseResult(Context currentContext,
            Handler taskHandler, Handler callbackhandler,
            PurchaseOrder billingorder, int resultCode, RequestParams info,
            RequestThread taskThread, DialogManager dialogManager) {
        info.setResult(resultCode);

        if ((102 == resultCode) || (104 == resultCode) || (101 == resultCode)) {

            // Of these three codes only 102 records the end time and sends the stats event.
            if (102 == resultCode) {
                StatsReporter.recordEndTime();
                StatsReporter.sendEvent(currentContext, info);
            }
            // Keys match those dispatchQueryResult builds, with OrderType added when non-blank.
            HashMap purchaseinfo = new HashMap();

            purchaseinfo.put("Paycode", info.getPayCode());

  
            String orderId = info.getOrderId();
            if (orderId != null && orderId.trim().length() != 0) {
                purchaseinfo.put("OrderId", orderId);
            }

            String leftDay = info.getLeftDay();
            if (leftDay != null && leftDay.trim().length() != 0) {
                purchaseinfo.put("LeftDay", leftDay);
            }

            String tradeId = info.getTradeId();
            if (tradeId != null && tradeId.trim().length() != 0) {
                purchaseinfo.put("TradeID", tradeId);
            }

            String orderType = info.getOrderType();
            if (orderType != null && orderType.trim().length() != 0) {
                purchaseinfo.put("OrderType", orderType);
            }

            if (104 == resultCode || 102 == resultCode || 101 == resultCode) {

                // For 102, showDialog opens the web view instead when the platform type is "3".
                billingorder.showDialog(resultCode, purchaseinfo, info,
                        currentContext, dialogManager);
            }

        } else if (240 == resultCode) {
            StatsReporter.recordEndTime();
            StatsReporter.sendEvent(currentContext, info);
            // Uses the auth info the task thread holds; currentContext is cast to Activity, so it
            // must be one.
            AppState appstate = taskThread.getAuthInfo();

            dialogManager.showPayDialog((Activity) currentContext,
                    appstate, info);
        } else if (resultCode == 422){

            // 422 passes no params; the dialog receives the order and both handlers.
            dialogManager.showWebViewDialog(currentContext, resultCode,
                    SdkConfig.getNotifyUrl(), billingorder, taskHandler,
                    callbackhandler, null,info);
        }else {

            // A retrying thread gets an empty map instead of null; that is the only effect of the
            // retry state here.
            HashMap params = null;
            if (taskThread.isRetrying()) {
                params = new HashMap();
            }

            PurchaseListenerProxy.logError("PurchaseInternal", " order fail =" + resultCode);
            StatsReporter.recordEndTime();
            StatsReporter.sendEvent(currentContext, info);

            billingorder.showDialog(resultCode, params, info,
                    currentContext, dialogManager);
        }

    }

    /**
     * 105, 1 and 2 open the purchase dialog with the thread's current request and auth info; every
     * other code shows a result dialog through showDialog with no params.
     */
    public static void dispatchOtherResult(Context context,
            Handler taskHandler, Handler callbackhandler,
            PurchaseOrder billingorder, int result, RequestThread taskThread,
            DialogManager dialogManager) {

        if (105 == result || 1 == result || 2 == result) {

            dialogManager.showPurchaseDialog(context, result, billingorder,
                    taskHandler, callbackhandler, taskThread.getRequestInfo(),
                    taskThread.getAuthInfo());
        } else {
            RequestParams info = taskThread.getRequestInfo();

            billingorder.showDialog(result, null, info, context,
                    dialogManager);
        }
    }

    /**
     * Pushes the thread's latest auth info into the pay dialog.
     */
    public static void showTask(RequestThread taskThread,
            DialogManager dialogManager) {

        AppState authInfo = taskThread.getAuthInfo();
        dialogManager.updatePayDialog(authInfo);
    }

}
