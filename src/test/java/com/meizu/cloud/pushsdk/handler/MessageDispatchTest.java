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
import com.meizu.cloud.pushsdk.platform.SignUtils;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.util.AdRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Push intents reach their handlers. The intents' actions and extra keys are hidden (empty) strings, so every
 * extra shares one key and most handlers' action checks accept the same intents: the receiver's intents go to
 * the first handler that takes them. The other handlers are shown running their job once their match is given.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDispatchTest {
    private final Application ctx = RuntimeEnvironment.getApplication();
    private final MessageCallback cb = MessageDispatcher.getMessageCallback();
    private final String pkg = ctx.getPackageName();

    private static String told() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AppMessageCallback.TAG)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    private String stats() {
        return ctx.getSharedPreferences("mz_push_stats", Context.MODE_PRIVATE).getString("events", "");
    }

    private SharedPreferences settings() {
        return ctx.getSharedPreferences("mz_push_preference", Context.MODE_PRIVATE);
    }

    private static Intent carrying(android.os.Parcelable p) {
        return new Intent("").putExtra("", p);
    }

    private static Intent carrying(java.io.Serializable s) {
        return new Intent("").putExtra("", s);
    }

    private NotificationManager notifications() {
        return (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void post(String tag, int id) {
        notifications().notify(tag, id, new Notification.Builder(ctx, "push").setSmallIcon(android.R.drawable.star_on).build());
    }

    @Test
    public void receiverHandsEachIntentToTheFirstHandlerThatTakesIt() {
        Intent intent = new Intent("").setClass(ctx, PushMessageReceiver.class);
        ctx.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(told(), told().contains("onIntentReceived"));

        AdRecorder.setThroughMessageSwitch(ctx, pkg, false);
        ctx.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(told(), told().contains("onStringMessage: null"));
        assertEquals(0, settings().getInt(pkg + ".int_message", -1));

        assertFalse(new MessageDispatcher(ctx).dispatch(new Intent("other.action")));
    }

    @Test
    public void statusHandlersSaveTheirSettingsAndTellTheApp() {
        new PushSwitchStatusHandler(ctx, cb) { @Override public boolean canHandle(Intent i) { return true; } }.handleIntent(
                carrying(StatusParser.parsePushSwitchStatus("{code:'',value:{switchNotificationMessage:false,switchThroughMessage:true}}")));
        assertFalse(AdRecorder.isPushEnabled(ctx, pkg));
        assertTrue(AdRecorder.isNotificationEnabled(ctx, pkg));

        new RegisterStatusHandler(ctx, cb) { @Override public boolean canHandle(Intent i) { return true; } }.handleIntent(
                carrying(StatusParser.parseRegisterStatus("{code:'',value:{pushId:'P1',expireTime:100}}")));
        assertEquals("P1", AdRecorder.getPushId(ctx, pkg));
        assertTrue(AdRecorder.getExpireTime(ctx, pkg) > System.currentTimeMillis() / 1000);

        new UnRegisterStatusHandler(ctx, cb) { @Override public boolean canHandle(Intent i) { return true; } }.handleIntent(
                carrying(StatusParser.parseUnRegisterStatus("{code:'200',value:{result:true}}")));
        assertEquals("", AdRecorder.getPushId(ctx, pkg));

        new SubTagsStatusHandler(ctx, cb) { @Override public boolean canHandle(Intent i) { return true; } }.handleIntent(
                carrying(StatusParser.parseSubTagsStatus("{code:'200'}")));
        new SubAliasStatusHandler(ctx, cb) { @Override public boolean canHandle(Intent i) { return true; } }.handleIntent(
                carrying(StatusParser.parseSubAliasStatus("{code:'',value:{alias:'A1'}}")));
        assertEquals("A1", settings().getString(pkg + ".alias", null));

        String told = told();
        for (String call : new String[]{"onPushStatus", "onRegisterStatus", "onUnRegisterStatus", "onSubTagsStatus", "onSubAliasStatus"}) {
            assertTrue(call, told.contains(call));
        }
    }

    @Test
    public void messageHandlersTellTheAppAndRecordTheirStatistics() {
        Intent empty = new Intent("").putExtra("", "");
        assertTrue(new BooleanMessageHandler(ctx, cb).handleIntent(new Intent("")));
        assertTrue(new com.meizu.cloud.pushsdk.handler.a.status.StringMessageHandler(ctx, cb).handleIntent(empty));
        assertTrue(new NotificationStatusHandler(ctx, cb).handleIntent(empty));
        new StringMessageHandler(ctx, cb) { @Override public boolean canHandle(Intent i) { return true; } }
                .handleIntent(new Intent("x").putExtra("", "hi"));
        assertEquals("hi", settings().getString(pkg + ".string_message", null));
        new ThroughMessageHandler(ctx, cb) { @Override public boolean canHandle(Intent i) { return true; } }
                .handleIntent(new Intent("x").putExtra("", "T1"));
        new ReportClickHandler(ctx, cb) { @Override public boolean canHandle(Intent i) { return true; } }
                .handleIntent(carrying(new MPushMessage()));
        new ActivityHandler(ctx, cb) { @Override public boolean canHandle(Intent i) { return true; } }
                .handleIntent(carrying(MessageParser.parse("{taskId:'A'}")));

        String told = told();
        for (String call : new String[]{"onBooleanMessage: true", "onMessageReceived: \n", "onStringMessage: hi",
                "onThroughMessage: T1", "onThroughMessageEvent", "onMessageClicked", "onNotificationClicked"}) {
            assertTrue(call, told.contains(call));
        }
        for (String event : new String[]{"receiveError", "through", "click", "show"}) {
            assertTrue(event, stats().contains("\"event\":\"" + event + "\""));
        }
    }

    @Test
    public void notificationAndAdvertisementMessagesClearTheNotificationTheyName() {
        post(null, 7);
        post("K", 8);
        new NotificationMessageHandler(ctx, cb) { @Override public boolean canHandle(Intent i) { return true; } }
                .handleIntent(carrying(MessageParser.parse("{title:'t',notifyId:7,uploadDataPackageName:'" + pkg + "'}")));
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        new AdvertisementMessageHandler(ctx, cb) { @Override public boolean canHandle(Intent i) { return true; } }
                .handleIntent(carrying(MessageParser.parse("{title:'t',content:'c',notifyKey:'K',"
                        + "advertisement:{adPackage:'ad.app',adInstallPackage:'ad.app'}}")));
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
        assertTrue(settings().contains("ad.app.ad_time"));
        assertTrue(stats(), stats().contains("adInstall") && stats().contains("upload"));
        assertTrue(told().contains("onMessageArrived"));
    }

    @Test
    public void cancelNeverMatchesTheHiddenControlTypeButReportsOnceMatched() {
        assertFalse(new CancelNotificationHandler(ctx, cb).handleIntent(new Intent("").putExtra("", "{}")));
        new CancelNotificationHandler(ctx, cb) { @Override public boolean canHandle(Intent i) { return true; } }
                .handleIntent(new Intent("").putExtra("", "{}"));
        assertTrue(stats().contains("\"event\":\"event\""));
    }

    @Test
    public void clickNeedsAValidSignatureThenOpensTheAppAndReportsOnce() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        AdRecorder.setPublicKey(ctx, pkg, Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("taskId", "T");
        fields.put("seqId", "S");
        fields.put("pushTimestamp", "1");
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, keys.getPrivate());
        String signature = Base64.encodeToString(rsa.doFinal(SignUtils.getSignature(fields, pkg).getBytes("UTF-8")), Base64.NO_WRAP);
        String json = "{taskId:'T',seqId:'S',pushTimestamp:'1',title:'t',content:'c',packageName:'" + pkg
                + "',uploadDataPackageName:'" + pkg + "',params:{k:'v'},signature:'";
        ClickHandler click = new ClickHandler(ctx, cb) { @Override public boolean canHandle(Intent i) { return true; } };

        assertFalse(click.handleIntent(carrying(MessageParser.parse(json + "bad'}"))));
        assertNull(shadowOf(ctx).getNextStartedActivity());

        assertTrue(click.handleIntent(carrying(MessageParser.parse(json + signature + "'}"))));
        Intent opened = shadowOf(ctx).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("v", opened.getStringExtra("k"));
        assertTrue(told().contains("onMessageReceived: MzPushMessage{taskId=T"));
        assertEquals(1, stats().split("\"event\":\"stat\"").length - 1);
    }
}
