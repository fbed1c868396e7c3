package com.vivo.push.crypto;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RsaSignerTest {

    /** The key store, algorithm and alias names are hidden (empty): signing yields nothing, verifying fails safe. */
    @Test
    public void signAndVerifyRunAsFarAsTheHiddenNamesLet() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature sig = Signature.getInstance("SHA256withRSA");
        sig.initSign(pair.getPrivate());
        sig.update("data".getBytes());
        RsaSigner signer = new RsaSigner(RuntimeEnvironment.getApplication());
        assertFalse(signer.verify("data".getBytes(), pair.getPublic(), sig.sign()));
        assertNull(signer.sign("data"));
        assertNull(signer.getPublicKey2());
        new AesKeyStore();
    }
}
