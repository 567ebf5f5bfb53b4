package mm.purchasesdk.manifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PriorityCheckerTest {

    @Test
    public void warnsOnlyWhereTheServicePriorityIsNot240() throws Exception {
        List<Message> posted = check("100");
        assertEquals(1, posted.size());
        assertEquals(8, posted.get(0).what);
        assertTrue(((String) posted.get(0).obj).contains("240"));

        assertEquals(0, check("240").size());
    }

    /** Packs a manifest with aapt and runs the checker on it as the installed package. */
    private static List<Message> check(String priority) throws Exception {
        File dir = Files.createTempDirectory("prio").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        File apk = new File(dir, "app.apk");
        Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"t.app\"><application><service android:name=\"mm.purchasesdk.iapservice.PurchaseService\">"
                + "<intent-filter android:priority=\"" + priority + "\">"
                + "<action android:name=\"com.aspire.purchaseservice.BIND\"/></intent-filter></service>"
                + "</application></manifest>");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        assertEquals(0, aapt.waitFor());

        ApplicationInfo info = new ApplicationInfo();
        info.sourceDir = apk.getPath();
        ContextWrapper context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public ApplicationInfo getApplicationInfo() {
                return info;
            }
        };
        List<Message> posted = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                posted.add(Message.obtain(msg));
            }
        };
        PriorityChecker checker = new PriorityChecker(context, handler);
        Throwable[] died = {null};
        checker.setUncaughtExceptionHandler((t, e) -> died[0] = e);
        checker.start();
        checker.join(10000);
        assertNull(died[0]);
        shadowOf(Looper.getMainLooper()).idle();
        return posted;
    }
}
