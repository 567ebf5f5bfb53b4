/*
 * Acts as a bound app under Robolectric. bindService fakes a ready SIM and registers the service's
 * binder, then run sends whats 1, 2, 4, 3 and 5 for each pay code. Every message carries a Bundle
 * from request and replies to client, whose main-looper handler records each reply and answers
 * what 6 at once. send waits by idling the main looper; for orders it also starts the billing
 * activity and clicks dialog buttons between waits. The BillingServer made at the start of run is
 * stopped in finally.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import billingserver.BillingServer;

import java.util.ArrayList;
import java.util.List;

import mm.purchasesdk.iapservice.BillingLayoutActivity;
import mm.purchasesdk.iapservice.PurchaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The calling app's part, and no more: it binds PurchaseService, sends init, auth, query, order
 * and unsubscribe for two pay codes and once with an empty pay code, answers the pay question,
 * presses the screens' buttons, and prints each reply's what and PURCHASECODE.
 * Run it with: mvn -B test -Dtest=ExampleClient
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleClient {

    /**
     * Both go into every request, and APP_ID also fills PROGRAMID.
     */
    static final String APP_ID = "300008888801";
    static final String APP_KEY = "A11A8242A972E442";

    final Application app = RuntimeEnvironment.getApplication();
    public final List<Message> replies = new ArrayList<>();
    final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A copy is kept because the looper recycles the delivered Message after handleMessage
            // returns. hasReply reads these copies by index.
            replies.add(Message.obtain(msg));
            System.out.println("reply what=" + msg.what + " PURCHASECODE=" + msg.getData().getInt("PURCHASECODE"));
            // Answering inside the handler lets an order go on while send is still polling.
            if (msg.what == 6) {
                answer(msg);
            }
        }
    });
    public Messenger service;

    @Test
    public void run() throws Exception {
        BillingServer server = new BillingServer();
        try {
            service = bindService(app, Robolectric.setupService(PurchaseService.class));
            // The empty pay code comes last; if the service refuses it, send prints that instead
            // of failing.
            for (String payCode : new String[] {"30000888880101", "30000888880102", ""}) {
                System.out.println("== pay code '" + payCode + "'");
                send(1, payCode);
                send(2, payCode);
                send(4, payCode);
                send(3, payCode);
                send(5, payCode);
            }
        } finally {
            server.stop();
        }
    }

    /** The host's part: an operator SIM, and the PurchaseService it created bound. */
    public static Messenger bindService(Application app, PurchaseService service) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("46000");
        Intent intent = new Intent("com.aspire.purchaseservice.BIND");
        // onBind is called directly. Registering its binder with the app shadow makes any
        // bindService for PurchaseService return this same binder.
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PurchaseService.class), binder);
        return new Messenger(binder);
    }

    public static Bundle request(String payCode, String taskId) {
        Bundle b = new Bundle();
        b.putString("APPID", APP_ID);
        b.putString("APPKEY", APP_KEY);
        b.putString("PAYCODE", payCode);
        b.putString("PROGRAMID", APP_ID);
        b.putString("STACKMARK", "0");
        b.putInt("ORDERCOUNT", 2);
        b.putString("TRADEID", "T" + taskId);
        b.putString("TIMESTAMP", String.valueOf(System.currentTimeMillis() / 1000));
        b.putString("CHANNELID", "110001");
        b.putString("CLASSESHA1", "0123456789abcdef");
        b.putString("PACKAGE", "example.client");
        // TASKID also shapes TRADEID: the task id "task-3-30000888880101" gives the TRADEID
        // "Ttask-3-30000888880101".
        b.putString("TASKID", taskId);
        return b;
    }

    /** Sends one message and waits for its reply; an order also needs its screens pressed. */
    public void send(int what, String payCode) throws Exception {
        // Only replies recorded after this point count toward this send.
        int before = replies.size();
        post(what, payCode);
        // Auth has no awaited reply: the looper is idled for about 200 ms and send returns.
        if (what == 2) {
            idle(200);
            System.out.println("auth sent (no reply)");
            return;
        }
        // An order (3) waits for what 7, init (1) for 1 and a query (4) for 4. Anything else, such
        // as unsubscribe (5), waits for 5.
        int expected = what == 3 ? 7 : what == 1 ? 1 : what == 4 ? 4 : 5;
        // At most 150 rounds of 20 ms sleep, about 3 s, before giving up.
        for (int i = 0; i < 150 && !hasReply(before, expected); i++) {
            idle(20);
            if (what == 3) {
                runOrderScreens();
            }
        }
        // A missing reply is only printed, so run does not fail on it.
        if (!hasReply(before, expected)) {
            System.out.println("no reply for what=" + what + " (refused by the SDK)");
        }
    }

    public void post(int what, String payCode) throws Exception {
        Message msg = Message.obtain(null, what, 0, 0);
        msg.setData(request(payCode, "task-" + what + "-" + payCode));
        msg.replyTo = client;
        service.send(msg);
    }

    boolean hasReply(int from, int what) {
        for (int i = from; i < replies.size(); i++) {
            if (replies.get(i).what == what) {
                return true;
            }
        }
        return false;
    }

    /** Starts the billing activity the service asks for, and presses the open dialog's button. */
    public void runOrderScreens() {
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started != null) {
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // built once. setup() takes it through its start-up lifecycle, and the dialog check
            // waits for the next round.
            Robolectric.buildActivity(BillingLayoutActivity.class, started).setup();
            return;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            Button button = findButton(dialog.getWindow().getDecorView());
            if (button != null) {
                System.out.println("press '" + button.getText() + "' on " + dialog.getClass().getSimpleName());
                button.performClick();
            }
        }
    }

    static Button findButton(View view) {
        // A depth-first search for the first shown button that has a click listener; buttons
        // without one are passed over.
        if (view instanceof Button && view.isShown() && view.hasOnClickListeners()) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = findButton(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The pay question: the app answers with the order count it asked for. */
    void answer(Message question) {
        Bundle data = question.getData();
        // The question's own bundle goes back with DYANSWER added. A missing ORDERCOUNT reads as
        // 0, which gives "0".
        data.putString("DYANSWER", String.valueOf(data.getInt("ORDERCOUNT")));
        Message answer = Message.obtain(null, 6, 0, 0);
        answer.setData(data);
        answer.replyTo = client;
        try {
            question.replyTo.send(answer);
        } catch (Exception e) {
            // A failed send surfaces as an IllegalStateException thrown from the reply handler.
            throw new IllegalStateException(e);
        }
    }

    public static void idle(long millis) throws InterruptedException {
        // The first idle runs pending main-looper work, the sleep gives other threads time, and
        // the second idle delivers what they posted in the meantime.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
