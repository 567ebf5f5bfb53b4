package com.ccit.mmwlan.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ccit.mmwlan.vo.SignView;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MMClientSDK_ForPhoneTest {

    @Test
    public void sidSignSignsWithTheKeptCertificateAndFailsOnceItIsDestroyed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(0, MMClientSDK_ForPhone.initialMMSDK(app, new IPDress_ForPhone()));
        assertEquals(0, MMClientSDK_ForPhone.checkSecCert());

        SignView view = MMClientSDK_ForPhone.SIDSign("300008", null);
        assertEquals(0, view.getResult());
        byte[] certificate = Files.readAllBytes(new File(app.getFilesDir(), "mmwlan_cert.pub").toPath());
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(certificate)));
        verifier.update("300008".getBytes("UTF-8"));
        assertTrue(verifier.verify(Base64.getDecoder().decode(view.getUserSignature())));

        MMClientSDK_ForPhone.DestorySecCert(null);
        assertNotEquals(0, MMClientSDK_ForPhone.checkSecCert());
        assertNotEquals(0, MMClientSDK_ForPhone.SIDSign("300008", null).getResult());
    }
}
