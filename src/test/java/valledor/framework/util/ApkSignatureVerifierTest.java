/*
 * Builds a genuinely signed JAR in a temporary folder with the running JDK's jar, keytool and
 * jarsigner tools, and checks that ApkSignatureVerifier.checkDigests accepts it. It then replaces
 * one entry without re-signing and checks that the same call rejects the JAR. The manifest carries
 * both SHA-1 and SHA-256 digests for each entry, in a different order for each.
 */
package valledor.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ApkSignatureVerifierTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The tools are run from the bin folder of the running Java, so the test needs a runtime that
     * includes jar, keytool and jarsigner.
     */
    private static final String BIN = System.getProperty("java.home") + "/bin/";

    /**
     * The first argument is a tool name and is replaced by its full path. The tool runs in the
     * temporary folder with its output and errors sent to out.log, and any non-zero exit fails the
     * test.
     */
    private void run(String... command) throws Exception {
        command[0] = BIN + command[0];
        Process p = new ProcessBuilder(command).directory(tmp.getRoot()).redirectErrorStream(true)
                .redirectOutput(new File(tmp.getRoot(), "out.log")).start();
        assertEquals(0, p.waitFor());
    }

    private static String digest(String algorithm, byte[] data) throws Exception {
        // This gives the Base64 of the raw digest bytes, the form that manifest digest attributes
        // hold.
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance(algorithm).digest(data));
    }

    @Test
    public void checkDigestsAcceptsASignedJarAndRejectsAChangedEntry() throws Exception {
        // The code reads SHA1-Digest, placed first for one entry and last for the other; the JDK
        // itself trusts only SHA-256.
        StringBuilder manifest = new StringBuilder("Manifest-Version: 1.0\n\n");
        for (String name : new String[] {"a.txt", "b.txt"}) {
            byte[] data = name.getBytes();
            Files.write(tmp.newFile(name).toPath(), data);
            // Each attribute starts with a newline so that it sits on its own manifest line under
            // the entry's Name line.
            String sha1 = "\nSHA1-Digest: " + digest("SHA-1", data), sha256 = "\nSHA-256-Digest: " + digest("SHA-256", data);
            // The blank line after each entry's attributes ends that per-entry section of the
            // manifest.
            manifest.append("Name: ").append(name).append(name.equals("a.txt") ? sha1 + sha256 : sha256 + sha1).append("\n\n");
        }
        Files.write(tmp.newFile("m.mf").toPath(), manifest.toString().getBytes());
        // The cfm options create app.jar using m.mf as its manifest, so the per-entry digests end
        // up in the signed JAR.
        run("jar", "cfm", "app.jar", "m.mf", "a.txt", "b.txt");
        // A two-day validity is enough for the signing run; the store password is a throwaway
        // value that only this test uses.
        run("keytool", "-genkeypair", "-keystore", "ks.p12", "-storepass", "secret", "-alias", "k",
                "-keyalg", "RSA", "-dname", "CN=test", "-validity", "2");
        run("jarsigner", "-keystore", "ks.p12", "-storepass", "secret", "app.jar", "k");
        String jar = new File(tmp.getRoot(), "app.jar").getPath();
        assertTrue(ApkSignatureVerifier.checkDigests(jar));

        // Updating the entry with jar uf leaves the manifest and signature files untouched, so
        // a.txt's stored digests no longer match its new bytes.
        Files.write(tmp.getRoot().toPath().resolve("a.txt"), "changed".getBytes());
        run("jar", "uf", "app.jar", "a.txt");
        assertFalse(ApkSignatureVerifier.checkDigests(jar));
    }
}
