/*
 * Drives DialogManager and PurchaseOrder.showDialog in a Robolectric activity and checks the
 * billing screens: pay screen, phone form, result screens, splash and waiting dialogs, web pay
 * page and on-screen keypad. Two recording handlers stand in for the task and UI threads, so each
 * test asserts on the Message a button sends (what, arg1, obj and Bundle) after idling the main
 * looper. setUp wires a PurchaseOrder to these handlers and registers it in the static SdkConfig.
 * tearDown resets SdkConfig because that state survives from one test to the next.
 */
package mm.purchasesdk.core.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;

import mm.purchasesdk.core.PurchaseOrder;
import mm.purchasesdk.core.auth.AuthResponse;
import mm.purchasesdk.core.auth2.CountdownHandler;
import mm.purchasesdk.core.message.AppState;
import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.net.DbLicenseStore;
import mm.purchasesdk.core.net2.SdkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The billing screens as the order opens them through DialogManager, with recording handlers. */
@RunWith(RobolectricTestRunner.class)
public class BillingScreensTest {

    /** Stands for the task thread's RequestHandler or the UI TaskHandler: keeps what it is sent. */
    static class Rec extends Handler {
        final List<Message> got = new ArrayList<>();
        /**
         * Bound to the main looper, so sent messages arrive only when the test idles it.
         */
        Rec() { super(Looper.getMainLooper()); }
        /**
         * Copied with Message.obtain because the looper recycles the original once handleMessage
         * returns.
         */
        @Override public void handleMessage(Message m) { got.add(Message.obtain(m)); }
    }

    Activity act;
    final Rec task = new Rec(), ui = new Rec();
    final DialogManager dm = new DialogManager();
    RequestParams params = new RequestParams();
    PurchaseOrder order;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so dialogs can be shown on
        // it.
        act = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfig.init(act);
        params.setProgramId("300000000001");
        // The order holds both recorders, so any screen that reports through the order lands in
        // task or ui.
        order = new PurchaseOrder(task, ui, null, params);
        // Registered as the current billing order; messages sent by the screens are expected to
        // carry this same object as obj.
        SdkConfig.setBilling(order);
        SdkConfig.setNetworkFlag(true);
        SdkConfig.setPlatformType("1");
    }

    @After
    public void tearDown() { // SdkConfig is static and outlives this class in the sandbox: back to its defaults
        SdkConfig.setNetworkFlag(false);
        SdkConfig.setSmsCodeSwitch("0");
        SdkConfig.setPlatformType("1");
        SdkConfig.setBilling(null);
    }

    /** The server's pay-confirmation reply, read by AuthResponse and copied as AuthHelper.checkAuth does. */
    AppState state(boolean captcha, String smsSwitch) {
        AuthResponse r = new AuthResponse();
        // The reply carries CheckID c7 and SessionID s9, which the pay-screen test expects back in
        // the Bundle, and the Item values supply the rows it searches for.
        r.parse2("<Trusted3AuthResp><ReturnCode>2</ReturnCode><CheckID>c7</CheckID><SessionID>s9</SessionID>"
                + "<PayPassStatus>0</PayPassStatus><SmsCodeSwitch>" + smsSwitch + "</SmsCodeSwitch><PromptMsg>tip</PromptMsg>"
                + "<PaycodeInfo><Item id=\"itemname\" name=\"商品名称\" value=\"金币礼包\"/>"
                + "<Item id=\"totalprice\" name=\"价格\" value=\"2.00元\"/><Item id=\"appname\" name=\"应用\" value=\"示例\"/>"
                + "</PaycodeInfo></Trusted3AuthResp>", params);
        AppState s = new AppState();
        s.setRequestHandler(task);
        s.setUiHandler(ui);
        s.setCheckId(r.getCheckId());
        s.setSessionId(r.getSessionId());
        // A password is needed only when PayPassStatus is exactly "1"; this reply sends 0.
        s.setNeedPassword("1".equals(r.getPayPassStatus()));
        // Captcha comes from the argument rather than the reply, so each test decides whether the
        // answer field must be filled.
        s.setNeedCaptcha(captcha);
        s.setPaycodeInfo(r.getPaycodeInfo());
        s.setPromptMsg(r.getPromptMsg());
        s.setPromptUrl(r.getPromptUrl());
        return s;
    }

    /**
     * Depth-first search that tests a view before its children, descends only into ViewGroups and
     * returns the first match, or null when nothing matches.
     */
    static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), p);
                if (f != null) return f;
            }
        }
        return null;
    }

    static Predicate<View> text(String s) {
        // Buttons extend TextView and match too; the comparison is exact, so a label must be given
        // with its spacing and colon.
        return v -> v instanceof TextView && s.equals(((TextView) v).getText().toString());
    }

    /**
     * Searches from the dialog's decor view, so a match may sit anywhere in its window.
     */
    static View in(Dialog d, Predicate<View> p) { return find(d.getWindow().getDecorView(), p); }

    /**
     * Runs every task now due on the main looper, delivering handler messages and work that a
     * click has posted.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    @Test
    public void payScreenShowsRowsSendsOrderAndCancelReports401() {
        dm.showPayDialog(act, state(true, "0"), params);
        dm.showPayDialog(act, state(true, "0"), params); // a second auth shows the same screen again
        PayDialog pay = (PayDialog) ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        assertNotNull(in(pay, text("商品名称:")));
        assertEquals(0xFFFF6600, ((TextView) in(pay, text("2.00元"))).getCurrentTextColor());

        View confirm = in(pay, text("确 认"));
        // With captcha required and the answer field empty, confirm only shows a toast and sends
        // nothing to the task handler.
        confirm.performClick();
        idle();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(task.got.isEmpty());

        pay.answerInput.setText("42");
        // Once the answer is filled, confirm sends what 2 and arg1 1 with the order as obj, and
        // the Bundle carries the answer plus the IDs from state().
        confirm.performClick();
        idle();
        Message m = task.got.get(0);
        assertEquals(2, m.what);
        assertEquals(1, m.arg1);
        assertSame(order, m.obj);
        Bundle b = m.getData();
        assertEquals("42", b.getString("CheckAnswer"));
        assertEquals("c7", b.getString("CheckId"));
        assertEquals("s9", b.getString("SessionId"));
        assertTrue(b.getBoolean("NeedInput"));

        // The close control is found as the first ImageView with a click listener; it dismisses
        // the screen and reports what 5 and arg1 401 to the UI handler.
        in(pay, v -> v instanceof ImageView && v.hasOnClickListeners()).performClick();
        idle();
        assertFalse(pay.isShowing());
        assertEquals(Arrays.asList(5, 401), Arrays.asList(ui.got.get(0).what, ui.got.get(0).arg1));
    }

    @Test
    public void phoneFormRefusesEmptyNumberAndSavesTypedOne() {
        // Shown with code 105 this yields the phone form; pressing 获取 with no number typed only
        // toasts and sends nothing.
        dm.showPurchaseDialog(act, 105, order, task, ui, params, state(false, "0"));
        PurchaseDialog form = (PurchaseDialog) ShadowDialog.getLatestDialog();
        View get = in(form, text("获取"));
        get.performClick();
        idle();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(task.got.isEmpty());

        form.phoneInput.setText("13800138000");
        // The typed number is saved through DbLicenseStore, so a new store on the same context
        // reads it back; the form then sends what 2 and arg1 0 and closes.
        get.performClick();
        idle();
        assertEquals("13800138000", new DbLicenseStore(act).readPhoneNum());
        assertEquals(Arrays.asList(2, 0), Arrays.asList(task.got.get(0).what, task.got.get(0).arg1));
        assertFalse(form.isShowing());
    }

    @Test
    public void resultScreenShowsSuccessFor102AndRetryFor403() {
        // 102 with an empty map shows the success screen, and its 确 定 button reports what 5 and
        // arg1 102 to the UI handler.
        order.showDialog(102, new HashMap(), params, act, dm);
        Dialog ok = ShadowDialog.getLatestDialog();
        assertNotNull(in(ok, text("支 付 成 功")));
        in(ok, text("确 定")).performClick();
        idle();
        assertEquals(Arrays.asList(5, 102), Arrays.asList(ui.got.get(0).what, ui.got.get(0).arg1));

        // 403 with a null map shows the failure screen; restoreDialogs on a second activity must
        // recreate it owned by that activity.
        order.showDialog(403, null, params, act, dm);
        Activity turned = Robolectric.buildActivity(Activity.class).setup().get();
        dm.restoreDialogs(turned);
        Dialog fail = ShadowDialog.getLatestDialog();
        assertSame(turned, fail.getOwnerActivity());
        assertNotNull(in(fail, text("支 付 失 败")));
        // Retry sends what 0 to the task handler and nothing more to the UI handler, whose only
        // message is still the earlier 102.
        in(fail, text("重 新 购 买")).performClick();
        idle();
        assertEquals(0, task.got.get(0).what);
        assertEquals(1, ui.got.size());
    }

    @Test
    public void splashClosesByItselfAndTheWaitingDialogClosesOnTheResult() {
        dm.showLoadingDialog(act);
        Dialog splash = ShadowDialog.getLatestDialog();
        // The splash's content child must carry a background drawable.
        assertNotNull(((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0).getBackground());
        // Advancing the main looper's clock by three seconds runs the splash's delayed close.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertFalse(splash.isShowing());

        dm.showWaitingDialog(act);
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        // Showing a result through the order closes the waiting dialog before anything else is
        // asserted.
        order.showDialog(102, new HashMap(), params, act, dm);
        assertFalse(waiting.isShowing());
    }

    @Test
    public void webPayLoadsThePageAndBackRunsTheOrderQuery() {
        // With platform type 3, a 102 result opens the web pay page rather than the success screen
        // shown under type 1.
        SdkConfig.setPlatformType("3");
        // The notify URL is stored percent-encoded, and the page must load its decoded form.
        SdkConfig.setNotifyUrl("http%3A%2F%2F127.0.0.1%2Fpay");
        dm.showWaitingDialog(act); // shown by the submit that led here
        order.showDialog(102, new HashMap(), params, act, dm);
        WebViewDialog web = (WebViewDialog) ShadowDialog.getLatestDialog();
        assertEquals("http://127.0.0.1/pay", shadowOf(web.webView).getLastLoadedUrl());
        // The control is the ImageView with id 1; pressing it sends what 2 and arg1 2 to the task
        // handler.
        in(web, v -> v instanceof ImageView && v.getId() == 1).performClick();
        idle();
        assertEquals(Arrays.asList(2, 2), Arrays.asList(task.got.get(0).what, task.got.get(0).arg1));

        // A fresh DialogManager with no waiting dialog on record must still show the page.
        new DialogManager().showWebViewDialog(act, 422, "http://127.0.0.1/pay", order, task, ui, null, params); // no waiting dialog
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebViewDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Robolectric drops injected input events, so this stands in for the system: a key the keypad
     * injects is delivered to the focused window, the latest dialog.
     */
    @Implements(Instrumentation.class)
    public static class KeyDelivery extends ShadowInstrumentation {
        @Implementation
        protected void sendKeySync(KeyEvent e) {
            // Posted rather than dispatched at once, so the key reaches the latest dialog only
            // when the main looper next idles, which the wait loop below does.
            new Handler(Looper.getMainLooper()).post(() -> ShadowDialog.getLatestDialog().dispatchKeyEvent(e));
        }
    }

    @Test
    @Config(shadows = KeyDelivery.class)
    public void keypadTypesADigitIntoTheFocusedInputAndHides() throws Exception {
        dm.showPayDialog(act, state(true, "0"), params);
        PayDialog pay = (PayDialog) ShadowDialog.getLatestDialog();
        // A touch down on the answer field is enough to open the keypad popup.
        pay.answerInput.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(pay.keypad.pw.isShowing());
        idle();
        // Checked after idling, once the popup has been laid out.
        assertTrue(pay.keypad.pw.getContentView().getHeight() > 0); // laid out tall enough to see
        find(pay.keypad.pw.getContentView(), text("5")).performClick();
        // The digit reaches the field asynchronously, so the loop polls up to 100 times at 20 ms,
        // about two seconds, until the field is no longer empty.
        for (int i = 0; i < 100 && pay.answerInput.length() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("5", pay.answerInput.getText().toString());
        // The key tagged 2 hides the keypad, after which the product view must be visible.
        find(pay.keypad.pw.getContentView(), v -> Integer.valueOf(2).equals(v.getTag())).performClick();
        assertFalse(pay.keypad.pw.isShowing());
        assertEquals(View.VISIBLE, pay.productView.getVisibility());
    }

    @Test
    public void getCodeSendsItsRequestAndTheCountdownRunsDown() throws Exception {
        // With SmsCodeSwitch 1 the get-code button is already disabled when the screen opens, and
        // a toast follows its request.
        AppState s = state(false, "1");
        SdkConfig.setPurchaseInProgress(true); // left so by the phone form's "获取"
        int toasts = ShadowToast.shownToastCount();
        dm.showPayDialog(act, s, params);
        PayDialog pay = (PayDialog) ShadowDialog.getLatestDialog();
        Button code = (Button) in(pay, text("获取验证码"));
        assertFalse(code.isClickable());
        // Set after the screen opens but before the looper runs, and the labels seen below start
        // from 2s.
        CountdownHandler.countdown = 2; // a shorter minute
        List<String> seen = new ArrayList<>();
        // Records each distinct label as the countdown ticks, polling up to 400 times at 20 ms,
        // and stops once the button is clickable again.
        for (int i = 0; i < 400 && !code.isClickable(); i++) {
            idle();
            String t = code.getText().toString();
            if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(t)) seen.add(t);
            Thread.sleep(20);
        }
        // The countdown ends on 获取授权码, a different label from the 获取验证码 the button started with.
        assertEquals(Arrays.asList("2s", "1s", "获取授权码"), seen);
        assertTrue(ShadowToast.shownToastCount() > toasts);
    }
}
