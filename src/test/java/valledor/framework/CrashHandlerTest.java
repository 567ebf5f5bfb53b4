/*
 * Checks that CrashHandler, installed as the default uncaught-exception handler, posts a crash
 * report to the URL in the valledor.crash.url system property and then hands the same exception to
 * the handler that was the default before it. The test answers the report with a local HttpServer
 * and queues what it receives. It also queues what the earlier handler receives, so each check can
 * wait with a timeout instead of sleeping.
 */
package valledor.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void aCrashInAThreadPostsAReportToTheSetAddress() throws Exception {
        // Each request is stored as its method, a space and its UTF-8 body, which is the form the
        // startsWith check below expects.
        BlockingQueue<String> posts = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port; the real one is read back when the report URL
        // is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/devlog", exchange -> {
            posts.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        BlockingQueue<Throwable> passedOn = new LinkedBlockingQueue<>();
        // This handler is installed before CrashHandler replaces it, so the crash exception can
        // only arrive here if CrashHandler passes it on.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        System.setProperty("valledor.crash.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/devlog");
        try {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(RuntimeEnvironment.getApplication()));
            Thread crashing = new Thread(() -> { throw new IllegalStateException("crash"); });
            crashing.start();
            // The join is time-limited so a hung thread cannot stall the test; the report itself
            // is awaited on the queue below.
            crashing.join(10000);

            String post = posts.poll(10, TimeUnit.SECONDS);
            // The report must be a POST whose body begins DeviceLog={, contains head and log
            // sections, uses no double quotes anywhere and has a CrashLog that is not empty.
            assertTrue(post, post != null && post.startsWith("POST DeviceLog={"));
            assertTrue(post, post.contains("head:{") && post.contains("log:{appId:"));
            assertEquals(-1, post.indexOf('"'));
            assertTrue(post, post.contains("CrashLog:") && !post.contains("CrashLog:[]"));
            assertEquals("crash", passedOn.poll(10, TimeUnit.SECONDS).getMessage()); // the app still ends
        } finally {
            // Restores the earlier handler, clears the property and stops the server even when an
            // assertion fails, so later tests in the same JVM start clean.
            Thread.setDefaultUncaughtExceptionHandler(previous);
            System.clearProperty("valledor.crash.url");
            server.stop(0);
        }
    }
}
