package mm.purchasesdk.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IdentifyAppTest {

    @Test
    public void checkSignatureAcceptsOnlyThePackagesOwnSignature() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("30820122a1")};
        IdentifyApp.init(app, "x86_64", 0);

        assertEquals("30820122a1", IdentifyApp.getSignature());
        assertEquals(0, IdentifyApp.checkSignature(IdentifyApp.getSignature()));
        assertNotEquals(0, IdentifyApp.checkSignature("30820122b2"));
    }
}
