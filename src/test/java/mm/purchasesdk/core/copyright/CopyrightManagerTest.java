package mm.purchasesdk.core.copyright;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import billingserver.BillingServer;

import mm.purchasesdk.core.message.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CopyrightManagerTest {

    @Test
    public void noSourceGivesALicenceSoTheCheckFails() throws Exception {
        RequestParams params = new RequestParams();
        params.setAppId("300008");
        // version and pay code as the query job gives them
        params.setPayCode("30000800000101");
        params.setVersion("2.4.0");
        BillingServer server = new BillingServer();
        try {
            // store empty, no CopyrightDeclaration.xml, the licence server refuses
            assertEquals(232, CopyrightManager.loadCopyright(RuntimeEnvironment.getApplication(), params));
            assertNull(CopyrightManager.getCurrent());
        } finally {
            // Stopped in finally so the server shuts down even when an assertion above fails,
            // which also leaves the next call nothing to reach.
            server.stop();
        }
        // licence server unreachable: network failure
        assertEquals(115, CopyrightManager.loadCopyright(RuntimeEnvironment.getApplication(), params));
        assertNull(CopyrightManager.getCurrent());
    }
}
