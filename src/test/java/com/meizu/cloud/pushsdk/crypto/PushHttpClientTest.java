package com.meizu.cloud.pushsdk.crypto;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushHttpClientTest {

    /**
     * The client's key store reads its stored version with a hidden (empty) default and key: the number cannot be
     * read, so the encrypted upload stops there, before any key or request.
     */
    @Test
    public void clientStopsAtTheKeyStoresHiddenVersion() {
        assertThrows(NumberFormatException.class, () -> PushHttpClient.getInstance(RuntimeEnvironment.getApplication()));
        assertThrows(IllegalStateException.class, KeyManager::getInstance);
    }
}
