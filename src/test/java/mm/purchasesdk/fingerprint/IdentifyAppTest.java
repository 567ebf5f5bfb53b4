/*
 * Exercises the fingerprint helpers on a Robolectric application. IdentifyApp reads the package's
 * signing signature and compares strings against it, and Base64Codec derives trust info and a
 * signature from its inputs. StatusPollThread posts one message to a handler on the main looper.
 */
package mm.purchasesdk.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import mm.purchasesdk.core.message.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IdentifyAppTest {

    @Test
    public void checkSignatureAcceptsOnlyThePackagesOwnSignature() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's package manager lets the test set the installed package's signatures; this
        // single value is what IdentifyApp must read back.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("30820122a1")};
        IdentifyApp.init(app, "x86_64", 0);

        assertEquals("30820122a1", IdentifyApp.getSignature());
        assertEquals(0, IdentifyApp.checkSignature(IdentifyApp.getSignature()));
        // A different signature string gives a non-zero result, so 0 comes only from an exact
        // match.
        assertNotEquals(0, IdentifyApp.checkSignature("30820122b2"));
    }

    @Test
    public void trustInfoAndStatusPollingWorkThroughBase64Codec() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Base64Codec.initialize(app, 0);
        String trust = Base64Codec.queryTrustInfo(app, "dev1", "300008888801", "acct1");
        // The same inputs give the same trust string, while changing only the pay code gives a
        // different one.
        assertEquals(trust, Base64Codec.queryTrustInfo(app, "dev1", "300008888801", "acct1"));
        assertNotEquals(trust, Base64Codec.queryTrustInfo(app, "dev1", "300008888802", "acct1"));
        Base64Codec.gatherSignature("300008888801", "cp1", "acct1");
        assertTrue(Base64Codec.getSignature().length() > 0);

        List<Message> posted = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the looper recycles the original after dispatch.
                posted.add(Message.obtain(msg));
            }
        };
        RequestParams params = new RequestParams();
        StatusPollThread poll = new StatusPollThread(params, handler);
        poll.start();
        // Joined before the looper idles, so whatever the thread sent is already queued and gets
        // delivered; it must carry what 2 and the very params object passed in.
        poll.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, posted.get(0).what);
        assertSame(params, posted.get(0).obj);
    }
}
