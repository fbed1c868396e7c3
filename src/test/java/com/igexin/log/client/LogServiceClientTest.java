/*
 * Checks that LogServiceClient relays lines to the logger given at init. A line logged before init
 * is held and delivered once init supplies the logger. A message with what set to 2 from the
 * service is then appended after it.
 */
package com.igexin.log.client;

import static org.junit.Assert.assertTrue;

import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogServiceClientTest {

    /** Lines logged before the app's logger is set are held, then relayed with those the service sends. */
    @Test
    public void relaysBufferedAndServiceLinesToTheUserLogger() {
        StringBuilder got = new StringBuilder();
        LogServiceClient client = LogServiceClient.getInstance();
        client.log("early");
        client.init(RuntimeEnvironment.getApplication(), got::append);
        assertTrue(got.toString(), got.indexOf("early") >= 0);

        Message fromService = Message.obtain(null, 2);
        fromService.getData().putString("", "late");
        // The message is handled directly, so no looper or service connection is involved.
        client.handleMessage(fromService);
        assertTrue(got.toString(), got.toString().endsWith("late"));
    }
}
