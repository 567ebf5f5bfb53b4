/*
 * Checks that creating PurchaseService warns with a toast when the installed package's
 * intent-filter priority is not 240. It does so by pointing the application's sourceDir at a
 * package built from a one-service manifest. Any PriorityChecker thread is joined before the main
 * looper idles, so its toast is queued by the time the latest toast text is read.
 */
package mm.purchasesdk.manifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import mm.purchasesdk.iapservice.PurchaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PriorityCheckerTest {

    static final String WARNING = "尊敬的用户，您的service中优先级填写错误，请修改为240。";

    @Test
    public void theServiceWarnsOnlyWhereItsPriorityIsNot240() throws Exception {
        assertEquals(WARNING, toastOnCreate("100"));
        assertNull(toastOnCreate("240"));
        assertEquals(WARNING, toastOnCreate(null)); // an installed file that is no package
    }

    /** Packs a manifest with aapt and creates PurchaseService with it as the installed package. */
    private static String toastOnCreate(String priority) throws Exception {
        File dir = Files.createTempDirectory("prio").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        File apk = new File(dir, "app.apk");
        // Only the priority attribute varies; a null priority is written as the literal text null.
        Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"t.app\"><application><service android:name=\"mm.purchasesdk.iapservice.PurchaseService\">"
                + "<intent-filter android:priority=\"" + priority + "\">"
                + "<action android:name=\"com.aspire.purchaseservice.BIND\"/></intent-filter></service>"
                + "</application></manifest>");
        if (priority != null) {
            // aapt compiles the manifest against the framework resources into an apk and must exit
            // with 0; with a null priority no apk is built and the raw XML file is installed
            // instead.
            Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                    "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
            assertEquals(0, aapt.waitFor());
        }

        // Cleared so a toast from an earlier call is never read as this one's; with no toast the
        // result is null.
        ShadowToast.reset();
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = (priority == null ? manifest : apk).getPath();
        Robolectric.setupService(PurchaseService.class);
        // Joins each live PriorityChecker thread for up to ten seconds, so its result is posted
        // before the looper idles.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof PriorityChecker) {
                thread.join(10000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
