/*
 * Starts purchase, query, order and unsubscribe requests on a background RequestThread and routes
 * their results back through a TaskHandler. Each start method stores the context on the manager
 * and the thread, locks SdkConfig, registers a new PurchaseOrder as the current billing, runs
 * PurchaseUtil.initialize and copies the trimmed SDK version into the request. It then sets
 * SdkConfig.requestType and posts a what 0 message, with the request bundle and the order, to the
 * thread's handler. Errors found before posting go straight to the order's result methods. The
 * context and dialog manager are single fields that each start call overwrites and that showResult
 * and TaskHandler read later.
 */
package mm.purchasesdk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import lombok.SneakyThrows;
import mm.purchasesdk.core.message.AppState;
import mm.purchasesdk.core.message.AuthException;
import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.net.ResourceLicenseSource;
import mm.purchasesdk.core.net2.SdkConfig;
import mm.purchasesdk.core.stats.StatsReporter;
import mm.purchasesdk.core.ui.DialogManager;

/**
 * This is a internal helper class that manages purchase actions.
 */
public class PurchaseManager {

    /**
     * TaskHandler given to the task thread as its callback handler; it is created without a Looper
     * argument, so it binds to the thread that constructs the manager, which must have one.
     */
    Handler mUITaskHandler;

    /**
     * Background thread that receives the posted requests; it also holds the current request and
     * auth info that the result paths read back.
     */
    RequestThread mTaskThread;

    /**
     * Set only by startOrder; showResult and the dialog steps of TaskHandler use it, so they need
     * an order to have been started first.
     */
    DialogManager mDialogManager;

    /**
     * Last context passed to a start method; showResult casts it to Activity.
     */
    Context mContext;
    public static final String TAG = PurchaseManager.class.getSimpleName();

    public PurchaseManager() {
        // The thread is started and initialised here, before its handler is read into mHandler, so
        // every start method can post to it at once.
        mTaskThread = new RequestThread("purchase-task");
        mTaskThread.start();
        mTaskThread.init();

        mUITaskHandler = new TaskHandler(this);
        mTaskThread.setCallbackHandler(mUITaskHandler);

        mHandler = mTaskThread.getHandler();
    }

    /**
     * Handler of the task thread; every start method posts its what 0 message here, and
     * TaskHandler passes it to dispatchInitResult, which posts the follow-up steps 1 to 3 to it.
     */
    Handler mHandler;

    @SneakyThrows
    public final void startPurchase(Context context, Message msg,
            RequestParams info) {
        if (context == null) {
            throw new Exception(
                    "Context Object is null or Context Object is not instance of Activity");
        }

        this.mContext = context;
        mTaskThread.setContext(this.mContext);

        SdkConfig.init(context);
        // Each start method locks with its own number, 0 to 3, and sets the same number as
        // requestType. dispatchInitResult branches on that type.
        SdkConfig.lock(0);

        PurchaseOrder billing = new PurchaseOrder(mHandler, mUITaskHandler,
                msg, info);
        SdkConfig.setBilling(billing);
        // onTaskFinish reports the task thread's request, so it is set before any early result.
        mTaskThread.setRequestInfo(info);

        String appID = info.getAppId();
        String payCode = info.getPayCode();

        String appKey = info.getAppKey();
        // initialize records the app, probes the network and sets up the client SDK; any nonzero
        // code, such as 210 to 214 from client SDK setup, ends the request through onInitFinish.
        int initResult = PurchaseUtil.initialize(context, appID, payCode);

        if (initResult != 0) {
            billing.onInitFinish(initResult, info);
            return;
        }

        // The network flag was just set by initialize to "connected with a mobile SIM"; without
        // it the request ends with 100.
        if (!SdkConfig.getNetworkFlag()) {
            billing.onInitFinish(100, info);
            return;
        } else {
            // A null version is reported as 112 through onTaskFinish; otherwise the trimmed
            // version is stored in the request.
            String sdkVersion = ResourceLicenseSource.getSdkVersion();

            if (sdkVersion == null) {
                billing.onTaskFinish(mTaskThread, 112);
            } else
                info.setVersion(sdkVersion.trim());
        }

        // StatsReporter.mode is 1 for purchases and 2 in startOrder.
        StatsReporter.mode = 1;
        SdkConfig.requestType = 0;

        // With requestType 0, dispatchInitResult later routes the what 0 result to onInitFinish,
        // which sends it as what 1.
        Message initMsg = mHandler.obtainMessage();
        initMsg.what = 0;

        initMsg.setData(info.toBundle());
        initMsg.obj = billing;
        initMsg.sendToTarget();

    }

    @SneakyThrows
    public final void startQuery(Context context, String paycode,
            String transactionID, Message msg, RequestParams info) {
        if (context == null) {
            throw new Exception(
                    "Context Object is null or Constext Objext is not instanse of Activity");
        }

        this.mContext = context;
        mTaskThread.setContext(this.mContext);

        // The paycode is checked before lock(1), so a rejected call takes no lock.
        if (paycode == null || paycode.trim().length() == 0) {
            throw new Exception("Error! Paycode is null!");

        }

        SdkConfig.lock(1);

        // A blank transaction id clears the trade id and sets the init flag false; a given id
        // keeps the request's trade id and sets it true.
        if (transactionID == null || transactionID.trim().length() == 0) {
            info.setTradeId("");
            SdkConfig.setInitFlag(Boolean.valueOf(false));
        } else {
            SdkConfig.setInitFlag(Boolean.valueOf(true));
        }

        PurchaseOrder billingorder = new PurchaseOrder(mHandler,
                mUITaskHandler, msg, info);
        SdkConfig.setBilling(billingorder);

        SdkConfig.init(context);

        String appid = info.getAppId();
        String payCode = info.getPayCode();

        String appKey = info.getAppKey();

        int initResult = PurchaseUtil.initialize(context, appid,
                payCode);

        // Init failures and a missing SDK version end the query through onQueryFinish with no
        // order map, which sends what 4 on the service messenger.
        if (initResult != 0) {
            billingorder.onQueryFinish(initResult, null);
            return;
        }

        String sdkVersion = ResourceLicenseSource.getSdkVersion();

        if (sdkVersion == null)
            billingorder.onQueryFinish(112, null);
        else {
            info.setVersion(sdkVersion.trim());
        }

        // With type 1, dispatchInitResult posts what 1 to the task thread only when the init
        // result is 100; any other code ends the query.
        SdkConfig.requestType = 1;
        mTaskThread.setRequestInfo(info);

        Message pendingMsg = mHandler.obtainMessage();
        pendingMsg.what = 0;
        pendingMsg.setData(info.toBundle());

        pendingMsg.obj = billingorder;
        pendingMsg.sendToTarget();
    }

    /**
     * Unlike the other start methods, this reports through the two messengers passed in instead of
     * a Message, and returns the request's trade id right after posting, without waiting for a
     * result.
     */
    @SneakyThrows
    public final String startOrder(Context context, String paycode,
            int orderCount, String disjunctivePay, boolean autoPay,
            RequestParams info, Messenger serviceHandler,
            Messenger callbackHandler, DialogManager dialogManager) {
        if (context == null) {
            throw new Exception(
                    "Context Object is null or Context Object is not instance of Activity");
        }

        this.mContext = context;
        mTaskThread.setContext(this.mContext);

        this.mDialogManager = dialogManager;

        // Both argument checks run before any lock, so a rejected call takes none.
        if (paycode == null || paycode.trim().length() == 0) {
            throw new Exception("Paycode is null");
        }
        if (orderCount <= 0) {
            throw new Exception("orderCount must be greater than 0 ");
        }

        // lock(2) is taken only for a non-blank disjunctivePay, but requestType is set to 2 either
        // way.
        if (disjunctivePay != null && disjunctivePay.trim().length() > 0) {
            SdkConfig.lock(2);
        }

        // The paycode, count and autoPay choice are written into the request so they travel in its
        // bundle to the task thread.
        info.setPayCode(paycode);
        info.setOrderCount(orderCount);
        info.setNextCycle(autoPay);

        // No Message is given; billing results and updates go to serviceHandler through
        // setMessenger, and updates carry callbackHandler as replyTo.
        PurchaseOrder billingorder = new PurchaseOrder(mHandler,
                mUITaskHandler, null, info);

        billingorder.setMessenger(serviceHandler);
        billingorder.setReplyMessenger(callbackHandler);
        SdkConfig.setBilling(billingorder);

        SdkConfig.init(mContext);

        String appid = info.getAppId();
        String payCode = info.getPayCode();

        String appkey = info.getAppKey();
        int resultCode = PurchaseUtil
                .initialize(context, appid, payCode);

        String sdkversion = ResourceLicenseSource.getSdkVersion();

        // A null SDK version shows result dialog 112 instead of sending a result message.
        if (sdkversion == null) {
            billingorder.showDialog(112, null, info, this.mContext,
                    this.mDialogManager);
        } else {
            info.setVersion(sdkversion.trim());
        }

        mTaskThread.setRequestInfo(info);
        // Type 2 makes dispatchInitResult post what 2 with arg1 0 whatever the init result was.
        SdkConfig.requestType = 2;
        StatsReporter.mode = 2;

        Message msg = mHandler.obtainMessage();
        msg.what = 0;

        msg.setData(info.toBundle());

        msg.obj = billingorder;

        msg.sendToTarget();

        // Read right after posting; the task thread handles the request asynchronously.
        return info.getTradeId();
    }

    @SneakyThrows
    public final void startUnsubscribe(Context context, String paycode,
            Message msg, RequestParams info) {
        if (context == null) {
            throw new Exception("Context Object is null");
        }

        this.mContext = context;
        mTaskThread.setContext(this.mContext);

        // The paycode is checked before lock(3), so a rejected call takes no lock.
        if (paycode == null || paycode.trim().length() == 0) {
            throw new Exception("Paycode is null");
        }

        SdkConfig.lock(3);

        // Stored before the order is built so the order's request carries it.
        info.setPayCode(paycode);
        PurchaseOrder billingorder = new PurchaseOrder(mHandler,
                mUITaskHandler, msg, info);
        SdkConfig.setBilling(billingorder);
        // onTaskFinish reports the task thread's request, so it is set before any early result.
        mTaskThread.setRequestInfo(info);

        SdkConfig.init(mContext);

        String appid = info.getAppId();
        String payCode = info.getPayCode();

        String appkey = info.getAppKey();
        int resultCode = PurchaseUtil
                .initialize(context, appid, payCode);

        // Failures here report through onTaskFinish, which sends what 5 with the task thread's
        // request set above.
        if (resultCode != 0) {
            billingorder.onTaskFinish(mTaskThread, resultCode);
            return;
        }

        String sdkversion = ResourceLicenseSource.getSdkVersion();

        if (sdkversion == null) {
            billingorder.onTaskFinish(mTaskThread, 112);
        } else {
            info.setVersion(sdkversion.trim());
        }

        // Type 3 forwards as what 3 only on init result 100; other codes end through onTaskFinish.
        SdkConfig.requestType = 3;

        Message pendingmsg = mHandler.obtainMessage();
        pendingmsg.what = 0;
        pendingmsg.setData(info.toBundle());
        pendingmsg.obj = billingorder;

        pendingmsg.sendToTarget();
    }

    /**
     * Shows the pay dialog with the task thread's current auth info; msg and info are only
     * null-checked, and it needs a prior start with an Activity context and a dialog manager set
     * by startOrder.
     */
    public final void showResult(Message msg, RequestParams info)
            throws AuthException {

        if (msg == null) {
            throw new AuthException("Error! Message is null");
        }

        if (info == null) {
            throw new AuthException("Error! MessengerInfo is null");
        }

        AppState authInfo = mTaskThread.getAuthInfo();
        mDialogManager.showPayDialog((Activity) mContext, authInfo, info);
    }
}
