package mm.purchasesdk.core.copyright;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;

import mm.purchasesdk.fingerprint.SignatureVerifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CopyrightTest {

    @Test
    public void parsesADeclarationButRejectsItWithoutTheSdkCertificate() throws Exception {
        File ks = new File(Files.createTempDirectory("lic").toFile(), "k.p12");
        // Runs keytool from java.home to create a self-signed RSA key pair in a PKCS12 store, and
        // asserts exit code 0 before the store is read back.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keyalg", "RSA", "-alias", "a", "-dname", "CN=test", "-storetype", "PKCS12",
                "-keystore", ks.getPath(), "-storepass", "secret1").inheritIO().start();
        assertEquals(0, p.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(ks), "secret1".toCharArray());
        // The certificate is written as Base64 of its encoded form, the same string placed in the
        // certificate element and compared after parsing.
        String cert = Base64.getEncoder().encodeToString(store.getCertificate("a").getEncoded());
        PrivateKey key = (PrivateKey) store.getKey("a", "secret1".toCharArray());

        String cidc = "<APPID>300008</APPID>";
        String taac = cidc + "<contentSignature><time>20240101</time><programID>7</programID>"
                + "<certificate>" + cert + "</certificate><signature>" + sign(key, cidc)
                + "</signature></contentSignature>";
        String declaration = "<MM_Application_Copyright_Declaration>" + taac
                + "<copyrightSignature><copyrightID>c1</copyrightID><signature>" + sign(key, taac)
                + "</signature></copyrightSignature></MM_Application_Copyright_Declaration>";

        Copyright copyright = Copyright.parse(declaration);
        assertEquals("300008", copyright.appId);
        assertEquals("7", copyright.contentSignature.programId);
        assertEquals(cert, copyright.contentSignature.certificate);
        assertEquals(sign(key, taac), copyright.copyrightSignature.signature);
        // the licence's own signature holds, but the billing signature needs the SDK's certificate
        assertEquals(0, SignatureVerifier.verify(cert.getBytes(), cidc.getBytes(), sign(key, cidc).getBytes()));
        assertFalse(Copyright.verifyCopyright(declaration, copyright));
    }

    /**
     * Signs the text's default-charset bytes with SHA1withRSA and returns the signature as Base64,
     * the form the declaration stores.
     */
    private static String sign(PrivateKey key, String text) throws Exception {
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(key);
        s.update(text.getBytes());
        return Base64.getEncoder().encodeToString(s.sign());
    }
}
