/*
 * Drives the push intent handlers under Robolectric and observes their effects in three places:
 * the callback's log lines under AppMessageCallback.TAG, the shared preferences, and the shadowed
 * notification manager and activity starts. Most tests build a handler whose canHandle accepts
 * anything, so only its handleIntent work is exercised. They wrap a parsed status or message in an
 * intent with carrying, call handleIntent, then search the log text. Within a test, what one
 * handler stores is what a later handler reads, so the order of calls matters.
 */
package com.meizu.cloud.pushsdk.handler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;

import com.meizu.cloud.pushsdk.PushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.a.clear.*;
import com.meizu.cloud.pushsdk.handler.a.status.*;
import com.meizu.cloud.pushsdk.handler.intent.*;
import com.meizu.cloud.pushsdk.handler.intent.StringMessageHandler;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.util.AdRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyPairGenerator;

/**
 * Push intents reach their handlers. The intents' actions and extra keys are hidden (empty) strings, so every
 * extra shares one key and most handlers' action checks accept the same intents: the receiver's intents go to
 * the first handler that takes them. The other handlers are shown running their job once their match is given.
 * The message's and the statuses' JSON keys are hidden too (one empty key stands for every field), and so are the
 * settings' names (all settings of a package share one key) and the statistics' store.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDispatchTest {
    private final Application ctx = RuntimeEnvironment.getApplication();
    /**
     * The callback given to every handler; its calls are what told() reads back from the log.
     */
    private final MessageCallback cb = MessageDispatcher.getMessageCallback();
    private final String pkg = ctx.getPackageName();

    /**
     * Joins every message logged under the callback's tag, one per line, so a test can search the
     * calls made so far by substring.
     */
    private static String told() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AppMessageCallback.TAG)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    /**
     * Opens the preference file that has the hidden name, where the handlers' settings are
     * checked.
     */
    private SharedPreferences settings() {
        return ctx.getSharedPreferences("", Context.MODE_PRIVATE);
    }

    /** The statistics' event list has a hidden key and a hidden (empty) default, which is no JSON array. */
    private void assertNoEventKept() {
        assertFalse(settings().contains(""));
    }

    /**
     * There are two overloads because Intent.putExtra has separate Parcelable and Serializable
     * forms. Both put the value under the one hidden extra key of an intent with the hidden
     * action.
     */
    private static Intent carrying(android.os.Parcelable p) {
        return new Intent("").putExtra("", p);
    }

    private static Intent carrying(java.io.Serializable s) {
        return new Intent("").putExtra("", s);
    }

    /**
     * Builds a message in which every field reads the given text, since its JSON has a single key
     * that stands for all of them.
     */
    private static MessageV3 message(String every) {
        return MessageParser.parse("{\"\":'" + every + "'}");
    }

    private NotificationManager notifications() {
        return (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void receiverHandsEachIntentToTheFirstHandlerThatTakesIt() {
        // An intent with an unrelated action is not dispatched, so dispatch returns false.
        assertFalse(new MessageDispatcher(ctx).dispatch(new Intent("other.action")));
        // Addressed straight to the receiver class. idle() then runs the delivery on the main
        // looper.
        Intent intent = new Intent("").setClass(ctx, PushMessageReceiver.class);
        ctx.sendBroadcast(intent);
        idle();
        // Passing the log text as the failure message shows which calls were made when the check
        // fails.
        assertTrue(told(), told().contains("onIntentReceived"));

        // Turning the through-message switch off changes which handler takes the same intent. The
        // next dispatch reports onStringMessage with null, and afterwards the package's key holds
        // the int 0.
        AdRecorder.setThroughMessageSwitch(ctx, pkg, false);
        ctx.sendBroadcast(intent);
        idle();
        assertTrue(told(), told().contains("onStringMessage: null"));
        assertEquals(0, settings().getInt(pkg, -1));

        // the next intent's first switch check reads that number as a switch
        ctx.sendBroadcast(intent);
        // The failure appears inside idle() because that is where the queued broadcast is actually
        // delivered.
        assertThrows(ClassCastException.class, this::idle);
    }

    @Test
    public void statusHandlersTellTheAppAndKeepOnlyTheLastSetting() {
        new PushSwitchStatusHandler(ctx, cb) { @Override public boolean canHandle(Intent i) { return true; } }.handleIntent(
                carrying(StatusParser.parsePushSwitchStatus("{\"\":''}")));
        // A push-switch status parsed from an empty value leaves push reported as off for the
        // package.
        assertFalse(AdRecorder.isPushEnabled(ctx, pkg));

        new RegisterStatusHandler(ctx, cb) { @Override public boolean canHandle(Intent i) { return true; } }.handleIntent(
                carrying(StatusParser.parseRegisterStatus("{\"\":{\"\":100}}")));
        // The register status stores an expiry in seconds that lies ahead of now. Reading the push
        // id afterwards fails with ClassCastException, because both share the package's one
        // setting.
        assertTrue(AdRecorder.getExpireTime(ctx, pkg) > System.currentTimeMillis() / 1000);
        assertThrows(ClassCastException.class, () -> AdRecorder.getPushId(ctx, pkg));

        new UnRegisterStatusHandler(ctx, cb) { @Override public boolean canHandle(Intent i) { return true; } }.handleIntent(
                carrying(StatusParser.parseUnRegisterStatus("{\"\":{\"\":true}}")));
        // Unregister overwrites that setting with an empty push id.
        assertEquals("", AdRecorder.getPushId(ctx, pkg));

        new SubTagsStatusHandler(ctx, cb) { @Override public boolean canHandle(Intent i) { return true; } }.handleIntent(
                carrying(StatusParser.parseSubTagsStatus("{}")));
        new SubAliasStatusHandler(ctx, cb) { @Override public boolean canHandle(Intent i) { return true; } }.handleIntent(
                carrying(StatusParser.parseSubAliasStatus("{\"\":''}")));
        // The alias status is handled last and leaves no value under the package's key.
        assertFalse(settings().contains(pkg));

        String told = told();
        for (String call : new String[]{"onPushStatus", "onRegisterStatus", "onUnRegisterStatus", "onSubTagsStatus", "onSubAliasStatus"}) {
            assertTrue(call, told.contains(call));
        }
    }

    /** A status intent that carries no status is skipped: the app is told nothing. */
    @Test
    public void statusHandlersSkipAnIntentWithoutStatus() {
        // handleIntent returns true even for an intent without a status extra, yet no callback
        // whose name contains Status is logged.
        assertTrue(new SubAliasStatusHandler(ctx, cb) { @Override public boolean canHandle(Intent i) { return true; } }
                .handleIntent(new Intent("x")));
        assertTrue(new UnRegisterStatusHandler(ctx, cb) { @Override public boolean canHandle(Intent i) { return true; } }
                .handleIntent(new Intent("x")));
        assertFalse(told(), told().contains("Status"));
    }

    @Test
    public void messageHandlersTellTheAppButKeepNoStatistics() {
        // An intent whose only extra is an empty string. It is used both for the status-package
        // string handler and, at the end, for the notification status handler.
        Intent empty = new Intent("").putExtra("", "");
        assertTrue(new BooleanMessageHandler(ctx, cb).handleIntent(new Intent("")));
        // Fully qualified because it is the status-package StringMessageHandler, not the imported
        // intent one. It reports onMessageReceived followed by an empty line.
        assertTrue(new com.meizu.cloud.pushsdk.handler.a.status.StringMessageHandler(ctx, cb).handleIntent(empty));
        new StringMessageHandler(ctx, cb) { @Override public boolean canHandle(Intent i) { return true; } }
                .handleIntent(new Intent("x").putExtra("", "hi"));
        // After the string message, the package's key holds the int 0.
        assertEquals(0, settings().getInt(pkg, -1));
        // Kept in a variable because the same handler runs again at the end, once the notification
        // status has changed what it reads.
        ThroughMessageHandler through = new ThroughMessageHandler(ctx, cb) { @Override public boolean canHandle(Intent i) { return true; } };
        through.handleIntent(new Intent("x").putExtra("", "T1"));
        new ReportClickHandler(ctx, cb) { @Override public boolean canHandle(Intent i) { return true; } }
                .handleIntent(carrying(new MPushMessage()));
        new ActivityHandler(ctx, cb) { @Override public boolean canHandle(Intent i) { return true; } }
                .handleIntent(carrying(message("A")));

        String told = told();
        for (String call : new String[]{"onBooleanMessage: true", "onMessageReceived: \n", "onStringMessage: hi",
                "onThroughMessage: T1", "onThroughMessageEvent", "onMessageClicked", "onNotificationClicked"}) {
            assertTrue(call, told.contains(call));
        }
        // None of these handlers left a statistics event behind.
        assertNoEventKept();

        // a notification status is kept under its (empty) package name: the key the statistics read their events from
        assertTrue(new NotificationStatusHandler(ctx, cb).handleIntent(empty));
        // The second through message now fails with ClassCastException when it reads that value.
        assertThrows(ClassCastException.class, () -> through.handleIntent(new Intent("x").putExtra("", "T1")));
    }

    @Test
    public void notificationAndAdvertisementMessagesStopAtTheHiddenNotificationService() {
        // Posts one notification with id 7 first, so the count at the end shows whether the
        // handlers removed or added any.
        notifications().notify(7, new Notification.Builder(ctx, "push").setSmallIcon(android.R.drawable.star_on).build());
        // Every field of the message is 7. The log must show onMessageArrived: 777 even though the
        // handler then throws NullPointerException.
        assertThrows(NullPointerException.class, () ->
                new NotificationMessageHandler(ctx, cb) { @Override public boolean canHandle(Intent i) { return true; } }
                        .handleIntent(carrying(message("7"))));
        assertTrue(told().contains("onMessageArrived: 777"));
        // The advertisement names the package ad.app, and a setting under that name exists
        // afterwards although the handler throws.
        assertThrows(NullPointerException.class, () ->
                new AdvertisementMessageHandler(ctx, cb) { @Override public boolean canHandle(Intent i) { return true; } }
                        .handleIntent(carrying(MessageParser.parse("{\"\":{\"\":'ad.app'}}"))));
        assertTrue(settings().contains("ad.app"));
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        assertNoEventKept();
    }

    @Test
    public void cancelNeverMatchesTheHiddenControlType() {
        // handleIntent returns false, because the control type read from the extra never matches.
        assertFalse(new CancelNotificationHandler(ctx, cb).handleIntent(new Intent("").putExtra("", "{}")));
    }

    @Test
    public void clickStopsAtTheSignatureTheHiddenKeyAlgorithmCannotDecrypt() throws Exception {
        // Stores a freshly generated RSA public key for the package, Base64-encoded without line
        // breaks, to be used when checking the click.
        AdRecorder.setPublicKey(ctx, pkg, Base64.encodeToString(
                KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP));
        ClickHandler click = new ClickHandler(ctx, cb) { @Override public boolean canHandle(Intent i) { return true; } };
        // The click is refused: handleIntent returns false, no activity is started and the app is
        // not told onMessageReceived.
        assertFalse(click.handleIntent(carrying(message(pkg))));
        assertNull(shadowOf(ctx).getNextStartedActivity());
        assertFalse(told().contains("onMessageReceived"));
    }
}
