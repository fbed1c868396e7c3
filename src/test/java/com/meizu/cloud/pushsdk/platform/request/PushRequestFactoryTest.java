/*
 * Calls each request method of the push request factory once with placeholder arguments. It checks
 * that all twelve fail the same way: an IllegalStateException whose cause is
 * NoSuchAlgorithmException. An array of ThrowingRunnable lets one loop apply the same assertThrows
 * check to every method.
 */
package com.meizu.cloud.pushsdk.platform.request;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.security.NoSuchAlgorithmException;

/** Every request is signed first; the digest's name is hidden, so each stops at its signature, before it is sent. */
@RunWith(RobolectricTestRunner.class)
public class PushRequestFactoryTest {

    @Test
    public void everyRequestStopsAtItsSignature() throws Exception {
        PushRequestFactory f = new PushRequestFactory(RuntimeEnvironment.getApplication());
        // A real temporary file, so uploadFile is handed an existing file.
        File file = File.createTempFile("log", ".zip");
        ThrowingRunnable[] requests = {
                () -> f.requestRegister("p", "s", "a"), () -> f.requestStatistics("p", "s", "a", 5, true),
                () -> f.uploadFile("p", "a", "u", file), () -> f.requestNotification("p", "s", "a", "m"),
                () -> f.requestTags("p", "s", "a", false), () -> f.requestUnregister("p", "s", "a"),
                () -> f.requestDevice("1", "s", "p", "a"), () -> f.requestUnsubscribe("p", "s", "a"),
                () -> f.requestMessage("p", "b", "a", "3"), () -> f.requestAlias("p", "s", "a"),
                () -> f.requestFeedback("p", "s", "d", "a"), () -> f.requestPushStatus("p", "s", "a")};
        for (ThrowingRunnable request : requests) {
            // assertThrows returns the caught exception, which lets its cause be checked in the
            // same statement.
            assertTrue(assertThrows(IllegalStateException.class, request).getCause() instanceof NoSuchAlgorithmException);
        }
    }
}
