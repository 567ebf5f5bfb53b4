/*
 * Binds ExampleClient to a Robolectric PurchaseService, sends each job by its request code and
 * asserts on the replies the client records. A local BillingServer runs for every test. The static
 * sdkInitialized flag in PurchaseUtil is cleared by reflection beforehand because each test gets a
 * new application. Follow-up steps that would come from the task thread are injected by posting
 * straight to a PurchaseManager's private handler, and waits poll up to 150 rounds of
 * ExampleClient.idle(20) while replies or dialogs catch up.
 */
package mm.purchasesdk.iapservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import billingserver.BillingServer;
import example.ExampleClient;

import java.lang.reflect.Field;

import mm.purchasesdk.core.PurchaseManager;
import mm.purchasesdk.core.PurchaseUtil;
import mm.purchasesdk.core.RequestThread;
import mm.purchasesdk.core.net2.SdkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Each job as the calling app reaches it through PurchaseService, then behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseServiceTest {

    static final String PAY_CODE = "30000888880101";

    final Application app = RuntimeEnvironment.getApplication();
    final ExampleClient client = new ExampleClient();
    PurchaseService service;
    BillingServer server;

    @Before
    public void bind() throws Exception {
        // A new Robolectric app for each test: the certificate SDK is set up again for it.
        Field initialized = PurchaseUtil.class.getDeclaredField("sdkInitialized");
        initialized.setAccessible(true);
        // A static field, so the instance argument is null; false makes the SDK set itself up
        // again for this test's application.
        initialized.set(null, false);
        server = new BillingServer();
        service = Robolectric.setupService(PurchaseService.class);
        client.service = ExampleClient.bindService(app, service);
    }

    @After
    public void stop() {
        server.stop();
    }

    Message lastReply(int what) {
        // Takes the newest reply and fails unless its what matches; lastCode then reads the
        // PURCHASECODE int from its Bundle.
        Message reply = client.replies.get(client.replies.size() - 1);
        assertEquals(what, reply.what);
        return reply;
    }

    int lastCode(int what) {
        return lastReply(what).getData().getInt("PURCHASECODE");
    }

    /** Hands a message to the task thread of a PurchaseManager, as RequestThread hands them on. */
    void postToTaskThread(PurchaseManager manager, int what, int arg1) throws Exception {
        // mHandler is private, so it is read by reflection; the message carries the registered
        // billing order as obj.
        Field field = PurchaseManager.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        ((Handler) field.get(manager)).obtainMessage(what, arg1, 0, SdkConfig.getBilling()).sendToTarget();
    }

    void waitFor(int what, int count) throws Exception {
        // Polls until the client holds at least count replies, up to 150 rounds, then asserts on
        // the newest one.
        for (int i = 0; i < 150 && client.replies.size() < count; i++) {
            ExampleClient.idle(20);
        }
        lastReply(what);
    }

    @Test
    public void initRepliesWithTheLicenceCheckCode() throws Exception {
        client.send(1, PAY_CODE);
        assertEquals(232, lastCode(1));
    }

    @Test
    public void authRecordsTheCallingPackage() throws Exception {
        // The auth job sends no reply; it only records the caller's package name on the service.
        client.send(2, PAY_CODE);
        assertEquals("example.client", service.mPackageName);
        assertTrue(client.replies.isEmpty());
    }

    @Test
    public void queryRepliesWithTheLicenceCheckCodeThenTheServersAnswer() throws Exception {
        client.send(4, PAY_CODE);
        assertEquals(232, lastCode(4));
        // Task message what 1 brings the server's answer, which arrives as the second reply with
        // what 4 and code 500.
        postToTaskThread(service.mPurchase, 1, 0);
        waitFor(4, 2);
        assertEquals(500, lastCode(4));
    }

    @Test
    public void unsubscribeRepliesWithTheLicenceCheckCodeThenTheServersAnswer() throws Exception {
        client.send(5, PAY_CODE);
        assertEquals(232, lastCode(5));
        // Task message what 3 brings the server's answer, the second reply, with code 103.
        postToTaskThread(service.mPurchase, 3, 0);
        waitFor(5, 2);
        assertEquals(103, lastCode(5));
    }

    @Test
    public void unsubscribeReportsACertificateThatCannotBeKept() throws Exception {
        // A directory sits where the certificate key file would be written, and the job replies
        // 210 instead of the licence check code.
        new java.io.File(app.getFilesDir(), "mmwlan_cert.key").mkdirs();
        client.send(5, PAY_CODE);
        assertEquals(210, lastCode(5));
    }

    @Test
    public void orderEndsOnTheResultScreenWithTheLicenceCheckCodeAndReportsItsStatistics() throws Exception {
        client.send(3, PAY_CODE);
        // An order replies with what 7 rather than 3, and its statistics are logged under the
        // MobileAgent tag with the app id, the event name and the code.
        assertEquals(232, lastCode(7));
        assertTrue(ShadowLog.getLogsForTag("MobileAgent").stream()
                .anyMatch(log -> log.msg.contains("app=300008888801") && log.msg.contains("event=_pay_auth") && log.msg.contains("@@232@@")));
    }

    @Test
    public void emptyPayCodeIsRefused() throws Exception {
        // An empty pay code gets no reply at all.
        client.send(4, "");
        assertTrue(client.replies.isEmpty());
    }

    @Test
    public void orderRunsToThePayScreenBehindTheLicenceCheckAndReportsARequestItCannotBuild() throws Exception {
        client.post(3, PAY_CODE);
        ExampleClient.idle(20);
        // The order starts BillingLayoutActivity, which is built from the started intent so its
        // screens can be driven.
        Intent started = shadowOf(app).getNextStartedActivity();
        BillingLayoutActivity activity = Robolectric.buildActivity(BillingLayoutActivity.class, started).setup().get();
        // Each step posts a task message to the activity's manager and waits for the next dialog
        // by class name: result, then phone form, then pay screen.
        waitForDialog("PurchaseResultDialog");
        postToTaskThread(activity.mPurchase, 7, 0);
        waitForDialog("PurchaseDialog");
        postToTaskThread(activity.mPurchase, 2, 0);
        waitForDialog("PayDialog");
        // The pay screen's question reaches the client as a what 6 reply.
        assertEquals("请输入订购数量", lastReply(6).getData().getString("DYQUESTION"));

        Field thread = PurchaseManager.class.getDeclaredField("mTaskThread");
        thread.setAccessible(true);
        ((RequestThread) thread.get(activity.mPurchase)).getRequestInfo().setClassSha1(null);
        postToTaskThread(activity.mPurchase, 2, 0);
        waitForDialog("PurchaseResultDialog");
        client.runOrderScreens();
        waitFor(7, client.replies.size() + 1);
        assertEquals(117, lastCode(7));
    }

    static void waitForDialog(String name) throws Exception {
        // Compares simple class names and fails with the last name seen after 150 rounds.
        for (int i = 0; i < 150 && !name.equals(latestDialog()); i++) {
            ExampleClient.idle(20);
        }
        assertEquals(name, latestDialog());
    }

    static String latestDialog() {
        // Null when no dialog has been shown yet.
        return ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().getClass().getSimpleName();
    }
}
