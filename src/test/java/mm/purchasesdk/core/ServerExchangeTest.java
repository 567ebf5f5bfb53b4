/*
 * Runs the SDK's app query, auth, order, order-id query, unsubscribe and SMS request code against
 * a local BillingServer that is started before each test and stopped after it. start also
 * initializes SdkConfig with the network flag off and a fixed IMSI. Most tests assert the code a
 * call returns and the state it leaves behind. serverReturnCodesAreMapped replaces the server with
 * an HttpServer that answers every request with a chosen ReturnCode, then checks how each kind of
 * call translates it.
 */
package mm.purchasesdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;

import billingserver.BillingServer;
import com.sun.net.httpserver.HttpServer;
import example.ExampleClient;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import mm.purchasesdk.core.auth.AuthHelper;
import mm.purchasesdk.core.message.AppState;
import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.net.DbLicenseStore;
import mm.purchasesdk.core.net.LicenseDbHelper;
import mm.purchasesdk.core.net.PurchaseClient;
import mm.purchasesdk.core.net2.SdkConfig;
import mm.purchasesdk.core.order.OrderProcessor;
import mm.purchasesdk.core.orderquery.OrderIdQuery;
import mm.purchasesdk.core.request.AuthRequestBuilder;
import mm.purchasesdk.core.request.AuthResponseParser;
import mm.purchasesdk.core.request.RequestDispatcher;
import mm.purchasesdk.core.smsrequest.SmsRequestFactory;
import mm.purchasesdk.core.unsubscribe.UnsubscribeProcessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The exchanges with the billing server, through the SDK's own request code, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerExchangeTest {

    static final String APP_ID = "300008888801";
    static final String PAY_CODE = "30000888880101";

    final Application app = RuntimeEnvironment.getApplication();
    BillingServer server;

    @Before
    public void start() throws Exception {
        server = new BillingServer();
        SdkConfig.init(app);
        SdkConfig.setNetworkFlag(false);
        SdkConfig.setImsi("460001234567890");
    }

    @After
    public void stop() {
        server.stop();
    }

    RequestParams params(String payCode) {
        RequestParams params = new RequestParams();
        params.fromBundle(ExampleClient.request(payCode, "t1"));
        params.setVersion("2.4.0");
        return params;
    }

    @Test
    public void appQueryGivesThePayCodeRows() {
        AppState state = new AppState();
        // A known pay code returns 105 and fills the order rows in display order; the unknown pay
        // code "30000888889999" returns 709.
        assertEquals(105, RequestDispatcher.runRequest(app, state, params(PAY_CODE)));
        assertEquals(Arrays.asList("商品名称", "单价", "数量", "支付金额"), state.getPaycodeInfo().getOrderKeys());
        // Items are keyed by the row label, and mValue holds the text shown for that row.
        assertEquals("4.00元", state.getPaycodeInfo().getItems().get("支付金额").mValue);
        assertEquals(709, RequestDispatcher.runRequest(app, new AppState(), params("30000888889999")));
    }

    @Test
    public void authAsksThePayQuestion() {
        AppState state = new AppState();
        // checkAuth reports false while a pay question is pending, and only two order rows are
        // filled at that stage.
        assertFalse(AuthHelper.checkAuth(app, state, params(PAY_CODE)));
        assertEquals("请输入订购数量", state.getDynamicQuestion());
        assertEquals(Arrays.asList("商品名称", "单价"), state.getPaycodeInfo().getOrderKeys());
    }

    @Test
    public void orderIsRefusedUnpaidAndItsAuthorizationCheckedWhenPaid() {
        Bundle answers = new Bundle();
        // The answer bundle carries the order count under "OrderCount".
        answers.putInt("OrderCount", 2);
        assertEquals(403, OrderProcessor.processResult(app, answers, params(PAY_CODE)));
        server.setPaid(true);
        // After setPaid(true) the same order returns 243 instead of 403, and answers still holds
        // no OrderId.
        assertEquals(243, OrderProcessor.processResult(app, answers, params(PAY_CODE)));
        assertNull(answers.getString("OrderId"));
    }

    @Test
    public void queryUnpaidGivesNotOrdered() {
        // With nothing paid, the order-id query returns 500.
        assertEquals(500, OrderIdQuery.queryOrderId(app, params(PAY_CODE)));
    }

    @Test
    public void unsubscribeDeletesTheStoredAuthorization() {
        // One auth row is stored first so that unsubscribe has something to delete.
        new DbLicenseStore(app).saveAuth(APP_ID, PAY_CODE, "<MM_User_Authorization/>", 0, Long.MAX_VALUE, "ORD1", "460001234567890");
        assertEquals(103, new UnsubscribeProcessor().unsubscribe(app, APP_ID, PAY_CODE, params(PAY_CODE)));
        // The auth table is read directly with no filter, so any row left over fails the count.
        Cursor rows = new LicenseDbHelper(app).getReadableDatabase().query("auth", null, null, null, null, null, null);
        assertEquals(0, rows.getCount());
        rows.close();
    }

    @Test
    public void smsReplyMessageIsToasted() throws Exception {
        RequestParams params = params(PAY_CODE);
        new SmsRequestFactory(app, "SESSION1", params).sendSmsRequest(app, params);
        // Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each round so
        // that a posted toast gets shown.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("验证码已发送，会话 SESSION1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverReturnCodesAreMapped() throws Exception {
        // The regular server is stopped so that only the fixed one below answers.
        server.stop();
        // A one-element array lets the handler read a value that the loops below change.
        int[] code = new int[1];
        // Port 0 lets the system pick a free loopback port, which is then published in the system
        // property mm.purchasesdk.server.port.
        HttpServer fixed = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        fixed.createContext("/", exchange -> {
            byte[] body = ("<R><ReturnCode>" + code[0] + "</ReturnCode></R>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        fixed.start();
        System.setProperty("mm.purchasesdk.server.port", String.valueOf(fixed.getAddress().getPort()));
        try {
            // Each pair holds a server ReturnCode and the expected result: 0 gives 105, 2 passes
            // through as 2, and 77 gives 709.
            int[][] appQuery = {{0, 105}, {2, 2}, {5, 701}, {9019, 708}, {77, 709}};
            for (int[] c : appQuery) {
                code[0] = c[0];
                assertEquals(c[1], new PurchaseClient(app).getResultCode(new AuthRequestBuilder(), new AuthResponseParser(), params(PAY_CODE)));
            }
            int[][] auth = {{1, 246}, {14, 254}, {2009, 277}};
            for (int[] c : auth) {
                code[0] = c[0];
                // For these codes checkAuth returns null, so the mapped code is read from
                // StatusCodeHolder instead.
                assertNull(AuthHelper.checkAuth(app, new AppState(), params(PAY_CODE)));
                assertEquals(c[1], StatusCodeHolder.getStatusCode());
            }
            int[][] query = {{12, 504}, {19, 512}, {3, 3}};
            for (int[] c : query) {
                code[0] = c[0];
                assertEquals(c[1], OrderIdQuery.queryOrderId(app, params(PAY_CODE)));
            }
            // Code 3 passes through unchanged here, as it does in the query table.
            int[][] unsubscribe = {{1, 462}, {13, 469}, {3, 3}};
            for (int[] c : unsubscribe) {
                code[0] = c[0];
                assertEquals(c[1], new UnsubscribeProcessor().unsubscribe(app, APP_ID, PAY_CODE, params(PAY_CODE)));
            }
        } finally {
            // stop(0) shuts the server down at once, even when an assertion has failed.
            fixed.stop(0);
        }
    }
}
