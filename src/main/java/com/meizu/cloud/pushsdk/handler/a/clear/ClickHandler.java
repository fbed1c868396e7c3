/*
 * Handles notification-click intents. The message is read either from a string extra or from
 * Parcelable or Serializable extras. It is reported to statistics in onBeforeHandle before
 * handleMessage acts on it. handleMessage then starts whatever the message's click type asks for,
 * notifies the push callback when the message has text, and reports the advertisement. The context
 * field holds the same Context that is passed to the base class.
 */
package com.meizu.cloud.pushsdk.handler.a.clear;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageCallback;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.intent.BaseMessageHandler;
import com.meizu.cloud.pushsdk.handler.message.model.EventParams;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.AdRecorder;
import com.meizu.cloud.pushsdk.util.StatUtils;

import java.util.Map;

public class ClickHandler extends BaseMessageHandler {

    /**
     * The same Context given to super, kept so reportAdvertisement can use it.
     */
    private Context context;

    public ClickHandler(Context context, MessageCallback handler) {
        super(context, handler);
        this.context = context;
    }

    @Override
    public int getType() {
        // The type code for this handler is 64.
        return 64;
    }

    protected void handleMessage(MessageV3 messageV3, NotificationCallback callback) {
        // For a null message nothing runs: no activity start, no callback and no advertisement
        // report.
        if (messageV3 == null)
            return;

        // Any failure to start the activity is caught and logged inside startClickActivity, so the
        // callback and the advertisement report still run.
        startClickActivity(messageV3);

        // Both fields must be non-empty. A message with a title but empty content still starts its
        // activity but never reaches onMessageReceived.
        if (!TextUtils.isEmpty(messageV3.getTitle()) && !TextUtils.isEmpty(messageV3.getContent())) {
            if ( getPushHandler() != null) {
                MzPushMessage message = MzPushMessage.fromMessageV3(messageV3);
                getPushHandler().onMessageReceived(getContext(), message);
            }
        }

        // This runs for every non-null message, whether or not the callback fired.
        reportAdvertisement(context, messageV3);
    }

    @Override
    protected void showNotification(Object object, NotificationCallback callback) {
        handleMessage((MessageV3) object, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        // Calling equals on the constant keeps a null action from throwing.
        if(StringDecoder._se_v1("").intern().equals(action)) {
            String type = getMessageBody(intent);
            if(StringDecoder._se_v1("").intern().equals(type))
                return true;
        }
        return false;
    }

    @Override
    protected boolean checkValid(Object object, String val) {
        return isValidMessage((MessageV3) object, val);
    }

    @Override
    protected void onBeforeHandle(Object messageObject) {
        // The cast and the getters in reportMessage require a non-null MessageV3; a null here
        // throws NullPointerException.
        reportMessage((MessageV3) messageObject);
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return getMessageFromIntent(intent);
    }

    protected MessageV3 getMessageFromIntent(Intent intent) {
        DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String messageV3 = intent.getStringExtra(StringDecoder._se_v1("").intern());
        // The JSON string extra takes priority; the extras path is used only when that string is
        // missing or empty.
        if (!TextUtils.isEmpty(messageV3))
            return parseMessage(messageV3);
        else
            return getMessageFromExtras(intent);
    }

    protected void reportMessage(MessageV3 messageV3) {
        // An empty device id is replaced by getTargetPackage called with a null intent.
        StatUtils.reportStat(getContext(), messageV3.getUploadDataPackageName(),
                TextUtils.isEmpty(messageV3.getDeviceId()) ? getTargetPackage((Intent) null) :
                    messageV3.getDeviceId(), messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp());
    }

    /**
     * First tries the Parcelable extra under the key. If that is null or throws an Exception, it
     * reads the same key as a Serializable MPushMessage and converts it with the sender package,
     * target package and task id. If that extra is also absent, message.getTaskId() throws
     * NullPointerException.
     */
    private MessageV3 getMessageFromExtras(Intent intent) {
        String log = StringDecoder._se_v1("").intern();
        String TAG = StringDecoder._se_v1("").intern();
        String key = StringDecoder._se_v1("").intern();
        MessageV3 messageV3;
        try {
            try {
                // Unmarshalling a Parcelable whose class cannot be loaded can throw; the inner
                // catch logs this and falls through to the Serializable path.
                messageV3 = intent.getParcelableExtra(key);
                if (messageV3 != null) {
                    return messageV3;
                }
            } catch (Exception e) {
                DebugLogger.e(TAG, StringDecoder._se_v1("").intern());
            }
        } catch (Throwable t) {
            // on an error the serialized message is still read before the error is passed on
            DebugLogger.e(TAG, log);
            MPushMessage message = (MPushMessage) intent.getSerializableExtra(key);
            MessageV3.parse(getPackageFromIntent(intent), getTargetPackage(intent), message.getTaskId(), message);
            throw t;
        }
        // Reached when the Parcelable was null or its read threw an Exception.
        DebugLogger.e(TAG, log);
        MPushMessage message = (MPushMessage) intent.getSerializableExtra(key);
        return MessageV3.parse(getPackageFromIntent(intent), getTargetPackage(intent), message.getTaskId(), message);
    }

    private MessageV3 parseMessage(String messageV3) {
        return MessageParser.parse(messageV3);
    }

    private void startClickActivity(MessageV3 messageV3) {
        // The ad is recorded with 0 before any intent is built, so it is recorded even for click
        // type 3, which launches nothing.
        AdRecorder.recordAd(getContext(), messageV3.getPackageName(), 0);
        Intent clickIntent = buildIntent(getContext(), messageV3);
        if (clickIntent != null) {
            // Starting an activity from a non-Activity Context needs FLAG_ACTIVITY_NEW_TASK.
            clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // An exception from startActivity, such as an ActivityNotFoundException, is logged
                // with its message instead of being passed on.
                getContext().startActivity(clickIntent);
            } catch (Exception e) {
                DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            }
        }
    }

    private Intent buildIntent(Context context, MessageV3 data) {
        Intent clickIntent = null;
        // The target package is the URI package name if it is set; otherwise the upload package
        // name is used.
        String pkgName = data.getUriPackageName();
        if (TextUtils.isEmpty(pkgName)) {
            pkgName = data.getUploadDataPackageName();
        }
        String TAG = StringDecoder._se_v1("").intern();
        DebugLogger.i(TAG, StringDecoder._se_v1("").intern() + pkgName);
        String str = StringDecoder._se_v1("").intern();
        // click type: 0 launches the app, 1 opens an activity, 2 opens a web url, 3 does nothing
        if (0 == data.getClickType()) {
            // getLaunchIntentForPackage returns null for a package with no launcher activity, and
            // then nothing is started.
            clickIntent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            if (clickIntent != null && data.getParamsMap() != null) {
                for (Map.Entry<String, String> entry : data.getParamsMap().entrySet()) {
                    DebugLogger.i(TAG, StringDecoder._se_v1("").intern() +
                            entry.getKey() + str + entry.getValue());
                    // Entries with an empty key or value are skipped, so only complete pairs
                    // become string extras.
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        clickIntent.putExtra(entry.getKey(), entry.getValue());
                    }
                }
            }
        } else if (1 == data.getClickType()) {
            clickIntent = new Intent();
            if (data.getParamsMap() != null) {
                for (Map.Entry<String, String> entry : data.getParamsMap().entrySet()) {
                    DebugLogger.i(TAG, StringDecoder._se_v1("").intern() +
                            entry.getKey() + str + entry.getValue());
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        clickIntent.putExtra(entry.getKey(), entry.getValue());
                    }
                }
            }
            // This makes the intent explicit, naming pkgName and the message's activity class.
            clickIntent.setClassName(pkgName, data.getActivity());
            DebugLogger.i(TAG, clickIntent.toUri(Intent.URI_INTENT_SCHEME));
        } else if (2 == data.getClickType()) {
            Uri uri = Uri.parse(data.getWebUrl());
            // This branch does not use the pkgName fallback. It restricts the intent only when
            // uriPackageName is non-empty, so otherwise the system resolves the URL.
            clickIntent = new Intent(StringDecoder._se_v1("").intern(), uri);
            String packageName = data.getUriPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                clickIntent.setPackage(packageName);
                DebugLogger.i(TAG, StringDecoder._se_v1("").intern() + packageName);
            }
        } else if (3 == data.getClickType()) {
            // Type 3, like any value outside 0 to 3, leaves clickIntent null and nothing is
            // launched.
            DebugLogger.i(TAG, StringDecoder._se_v1("").intern());
        }

        if (clickIntent != null) {
            // Every intent that gets built carries the task id, placed as the EventParams title
            // and serialized to JSON.
            String task = EventParams.newBuilder().withTitle(data.getTaskId()).build().toJsonString();
            clickIntent.putExtra(StringDecoder._se_v1("").intern(), task);
        }
        return clickIntent;
    }
}
