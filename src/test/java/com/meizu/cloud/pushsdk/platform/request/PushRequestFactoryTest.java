package com.meizu.cloud.pushsdk.platform.request;

import static org.junit.Assert.*;

import com.meizu.cloud.pushsdk.network.response.HttpResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Every signed request is built and sent; the server addresses are hidden, so each ends in a failed answer. */
@RunWith(RobolectricTestRunner.class)
public class PushRequestFactoryTest {

    @Test
    public void everyRequestIsBuiltSentAndAnsweredWithItsError() throws Exception {
        PushRequestFactory f = new PushRequestFactory(RuntimeEnvironment.getApplication());
        File file = File.createTempFile("log", ".zip");
        HttpResponse<?>[] answers = {
                f.requestRegister("p", "s", "a"), f.requestStatistics("p", "s", "a", 5, true),
                f.uploadFile("p", "a", "u", file), f.requestNotification("p", "s", "a", "m"),
                f.requestTags("p", "s", "a", false), f.requestUnregister("p", "s", "a"),
                f.requestDevice("1", "s", "p", "a"), f.requestUnsubscribe("p", "s", "a"),
                f.requestMessage("p", "b", "a", "3"), f.requestAlias("p", "s", "a"),
                f.requestFeedback("p", "s", "d", "a"), f.requestPushStatus("p", "s", "a")};
        for (HttpResponse<?> answer : answers) {
            assertFalse(answer.isSuccess());
            assertEquals(0, answer.getError().getErrorCode());
            assertEquals("MalformedURLException", answer.getError().getErrorMessage());
        }
    }
}
