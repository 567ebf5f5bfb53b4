/*
 * Tests PurchaseUtil's init and result dispatch under Robolectric, along with the channel id and
 * token handling. The dispatch tests build RequestParams from ExampleClient.request and wrap them
 * in a PurchaseOrder whose handlers and reply messenger all feed recorder. They then idle the main
 * looper and take the oldest recorded message through next. The tests set static SDK state
 * themselves, such as SdkConfig.requestType and sdkInitialized.
 */
package mm.purchasesdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import example.ExampleClient;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mm.purchasesdk.core.message.AppState;
import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.net.DbLicenseStore;
import mm.purchasesdk.core.net2.SdkConfig;
import mm.purchasesdk.core.net2.TokenBuilder;
import mm.purchasesdk.core.paycode.PaycodeInfo;
import mm.purchasesdk.core.ui.DialogManager;
import mm.purchasesdk.fingerprint.IdentifyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseUtilTest {

    final Application app = RuntimeEnvironment.getApplication();
    final List<Message> messages = new ArrayList<>();
    final Handler recorder = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Copied because the delivered Message is recycled once the handler returns.
            messages.add(Message.obtain(msg));
        }
    };

    RequestParams params(String payCode) {
        RequestParams params = new RequestParams();
        params.fromBundle(ExampleClient.request(payCode, "t1"));
        return params;
    }

    /** An order whose task handler and reply messenger both record into messages. */
    PurchaseOrder order(RequestParams params) {
        Message pending = Message.obtain(null, 1);
        pending.replyTo = new Messenger(recorder);
        // The pending message is registered with SdkConfig as well as passed to the order.
        SdkConfig.setPendingMessage(pending);
        return new PurchaseOrder(recorder, recorder, pending, params);
    }

    Message next() {
        shadowOf(Looper.getMainLooper()).idle();
        // remove(0) throws when nothing was recorded, so a dispatch that sends nothing fails the
        // test.
        return messages.remove(0);
    }

    @Test
    public void initSdkMapsTheCertificateSdkResult() throws Exception {
        Field initialized = PurchaseUtil.class.getDeclaredField("sdkInitialized");
        initialized.setAccessible(true);
        // Clearing the static flag keeps the test independent of any earlier initialization in the
        // same run.
        initialized.set(null, false);
        SdkConfig.init(app);
        File key = new File(app.getFilesDir(), "mmwlan_cert.key");
        // mkdirs must create the directory, so it cannot already be there. While it exists
        // initialize returns 210, and after the delete the same call returns 0.
        assertTrue(key.mkdirs());
        assertEquals(210, PurchaseUtil.initialize(app, "300008888801", "30000888880101"));
        assertTrue(key.delete());
        assertEquals(0, PurchaseUtil.initialize(app, "300008888801", "30000888880101"));
    }

    @Test
    public void dispatchInitResultFollowsTheJobNumber() {
        RequestParams params = params("30000888880101");
        RequestThread thread = new RequestThread("t");
        thread.setRequestInfo(params);
        // Each row holds the requestType, the input code, the expected what and the expected
        // PURCHASECODE. {1, 215, 4, 215} means type 1 with code 215 yields what 4 carrying 215,
        // while {1, 100, 1, 0} yields what 1 carrying 0.
        int[][] cases = {{0, 233, 1, 233}, {1, 100, 1, 0}, {1, 215, 4, 215}, {2, 100, 2, 0}, {3, 100, 3, 0}, {3, 216, 5, 216}};
        for (int[] c : cases) {
            SdkConfig.requestType = c[0];
            PurchaseUtil.dispatchInitResult(recorder, order(params), c[1], thread, params);
            Message msg = next();
            assertEquals(c[2], msg.what);
            assertEquals(c[3], msg.getData().getInt("PURCHASECODE"));
        }
    }

    @Test
    public void dispatchQueryResultSendsTheOrderOnlyFor101() {
        RequestParams params = params("30000888880101");
        params.setOrderId("ORD1");
        params.setLeftDay("30");
        // Code 101 makes the reply what 4, with ORDERID, LEFTDAY and PAYCODE taken from params.
        // Code 500 is passed on as PURCHASECODE.
        PurchaseUtil.dispatchQueryResult(order(params), 101, params);
        Message msg = next();
        assertEquals(4, msg.what);
        assertEquals("ORD1", msg.getData().getString("ORDERID"));
        assertEquals("30", msg.getData().getString("LEFTDAY"));
        assertEquals("30000888880101", msg.getData().getString("PAYCODE"));
        PurchaseUtil.dispatchQueryResult(order(params), 500, params);
        assertEquals(500, next().getData().getInt("PURCHASECODE"));
    }

    @Test
    public void dispatchPurchaseResultOpensTheScreenOfEachCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfig.init(activity);
        RequestParams params = params("30000888880101");
        RequestThread thread = new RequestThread("t");
        thread.setRequestInfo(params);
        thread.authInfo = new AppState();
        thread.authInfo.setPaycodeInfo(new PaycodeInfo());
        // Before dispatch, authInfo gets paycode info and both handlers, all pointed at recorder.
        thread.authInfo.setRequestHandler(recorder);
        thread.authInfo.setUiHandler(recorder);
        DialogManager dialogs = new DialogManager();
        // Each row pairs a purchase result code with the simple class name of the dialog that must
        // end up latest; for example, 240 opens PayDialog.
        String[][] cases = {{"102", "PurchaseResultDialog"}, {"240", "PayDialog"}, {"422", "WebViewDialog"}, {"403", "PurchaseResultDialog"}};
        for (String[] c : cases) {
            dialogs.showWaitingDialog(activity); // the waiting dialog of the submitted order
            PurchaseUtil.dispatchPurchaseResult(activity, recorder, recorder, order(params), Integer.parseInt(c[0]), params, thread, dialogs);
            shadowOf(Looper.getMainLooper()).idle();
            // Only the class of the newest dialog is compared, not its content.
            assertEquals(c[1], ShadowDialog.getLatestDialog().getClass().getSimpleName());
        }
    }

    @Test
    public void channelIdComesFromMmiapXml() {
        SdkConfig.init(app);
        // This is the same value ExampleClient.request puts in CHANNELID.
        assertEquals("110001", SdkConfig.getChannelId());
    }

    @Test
    public void tokenCarriesTheStoredPhoneNumberUnderTheAppKey() throws Exception {
        IdentifyApp.init(app, null, 0);
        new DbLicenseStore(app).savePhoneNum("13800000000");
        String token = TokenBuilder.buildToken(app, "ORDER1", "A1B2C3D4");
        assertTrue(token.startsWith("#*#") && token.endsWith("#*#"));
        // The token is "#*#", then Base64, then "#*#". Stripping three characters from each side,
        // Base64-decoding and running desdecrypt with the key passed to buildToken must give the
        // stored phone number, a '#' and the order id.
        byte[] plain = IdentifyApp.desdecrypt(IdentifyApp.base64decode(token.substring(3, token.length() - 3)), "A1B2C3D4");
        assertEquals("13800000000#ORDER1", new String(plain));
    }
}
