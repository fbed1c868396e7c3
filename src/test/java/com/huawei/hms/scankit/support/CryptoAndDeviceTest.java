/*
 * Robolectric tests that pin how the crypto, TLS and device-information helpers behave inside a
 * test JVM that has an application context. The crypto test expects the AES path to fail at class
 * initialisation. It expects the digest, key-derivation, key-storage, config-token and RSA helpers
 * to report failure as an empty string or null rather than throwing. The TLS test expects no
 * socket factory, a failing trust-manager constructor and a refused loopback URL. The device test
 * checks that the device id is stable, that missing facts fall back to empty strings or a
 * two-letter code, and that the config bundle is cached.
 */
package com.huawei.hms.scankit.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.huawei.hms.scankit.p.RsaCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.GeneralSecurityException;

@RunWith(RobolectricTestRunner.class)
public class CryptoAndDeviceTest {
    /**
     * Robolectric's application context, passed to every helper that needs one.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cryptoRunsUntilItsHiddenAlgorithmNames() {
        // AesCodec's charset name is hidden (empty): the class cannot initialise, so no AES round trip runs.
        try {
            CipherFacade.getInstance().getCipher(CipherFacade.Algorithm.AES_128_BYTE).encryptText("00", "scan");
            fail();
        } catch (LinkageError expected) {
            // ExceptionInInitializerError first, NoClassDefFoundError after
        }
        // A failed hash comes back as an empty string, not as an exception.
        assertEquals("", DigestUtil.hashString("scan"));
        // Derivation failure is reported as null.
        assertNull(DigestUtil.deriveKey("scan".toCharArray(), new byte[16]));
        // Initialised ahead of the key-storage and config lookups that follow.
        ContextManager.getInstance().init(context);
        assertNull(new KeyStorage().getKey());
        // update() runs first, so the null token is asserted on a refreshed holder and not just on
        // an unset field.
        ConfigHolder.instance.update();
        assertNull(ConfigHolder.instance.getToken());
        // Both RSA directions return an empty string on failure instead of throwing.
        assertEquals("", new RsaCodec().encryptText("00", "scan"));
        assertEquals("", new RsaCodec().decrypt("00", "scan"));
    }

    @Test
    public void tlsNeedsTheBundledTrustStoreAndNoHostIsTrusted() {
        // With no usable trust store, the factory getter gives null instead of throwing.
        assertNull(TlsSocketFactory.getInstance(context));
        try {
            // Building the trust manager directly surfaces the same failure as a checked security
            // or I/O exception.
            new CertTrustManager(context);
            fail();
        } catch (GeneralSecurityException | java.io.IOException expected) {
            // the trust store type is hidden
        }
        // Even a well-formed https loopback URL fails the domain check.
        assertFalse(DomainChecker.isTrustedUrl("https://127.0.0.1/collect"));
        // An ftp URL yields null rather than its host.
        assertNull(DomainChecker.getHost("ftp://127.0.0.1/"));
    }

    @Test
    public void deviceFactsComeFromTheDeviceOrTheirDefaults() {
        DeviceIdentity identity = DeviceIdentity.getInstance();
        identity.init(context);
        // With true, a non-empty id is returned, and the same id again on a second call. With
        // false, the result is an empty string.
        String id = identity.getDeviceId(true);
        assertNotNull(id);
        assertFalse(id.isEmpty());
        assertEquals(id, identity.getDeviceId(true));
        assertEquals("", identity.getDeviceId(false));
        assertEquals(Build.DISPLAY, SystemInfo.getBuildDisplay());
        // Missing country and network facts come back as empty strings, including for a null
        // context.
        assertEquals("", new CountryCodeDetector(context, true).getCountryCode());
        assertEquals("", NetworkTypeUtil.getNetworkType(context));
        assertEquals("", NetworkTypeUtil.getNetworkType(null));
        assertTrue(new CountryCodeResolver(context, false).getCountryCode().matches("[A-Z]{2}"));
        // no app id in the packaged AGConnect config: the package name stands in (the bundle key is hidden, empty)
        Bundle config = AppConfigBundles.getConfigBundle(context);
        assertEquals(context.getPackageName(), config.getString(""));
        // The second call returns the very same Bundle, so it is built once and reused. A null
        // context gives an empty bundle.
        assertSame(config, AppConfigBundles.getConfigBundle(context));
        assertTrue(AppConfigBundles.getConfigBundle(null).isEmpty());
    }
}
