/*
 * Holds service intents for push messages until a matching broadcast arrives, then starts each of
 * them after a one-second wait. enqueue keeps at most one pending intent per upload-data package
 * name by dropping the older match and appending the new one. The receiver, registered in the
 * constructor, calls dispatchPending, which empties the list. Before each send, dispatchPending
 * clears the sound title and the sound, lights and vibrate flags on every intent except the last.
 * Each send runs as a task on SerialExecutor.getInstance().
 */
package com.meizu.cloud.pushsdk.handler.queue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.executor.SerialExecutor;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IntentQueue {

    private BroadcastReceiver receiver;
    /**
     * Created by the first enqueue; until then it is null, which dispatchPending treats as empty.
     */
    private List<Intent> pendingIntents;
    /**
     * Holding the application context keeps the queue and its receiver from referencing the
     * caller's shorter-lived context.
     */
    private Context appContext;

    public IntentQueue(Context context) {
        appContext = context.getApplicationContext();
        // Registering at construction means intents sit in the list until a matching broadcast
        // reaches this receiver.
        registerReceiver();
    }

    /**
     * send pending intents after waiting one second
     */
    private void dispatchPending() {
        if (pendingIntents == null || pendingIntents.size() == 0)
            return;
        // Example: with three pending intents, indices 0 and 1 lose their alerts and index 2 keeps
        // them; with one intent nothing is cleared.
        int i = 0;
        final int size = pendingIntents.size();
        Iterator<Intent> intentIterator = pendingIntents.iterator();
        while (intentIterator.hasNext()) {
            Intent intent = intentIterator.next();
            if (i != size - 1) {
                //only the last intent keeps sound, lights and vibration
                clearAlertSettings(intent);
            }
            sendDelayed(intent);
            // Removing through the iterator empties the list as it goes, so a later broadcast does
            // not resend these intents.
            intentIterator.remove();
            i++;
        }
    }

    private void sendDelayed(final Intent intent) {
        SerialExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String tag = StringDecoder._se_v1("").intern();
                try {
                    // Each task waits a full second before startService; an interrupted sleep or a
                    // failing startService is only logged, and the intent is lost.
                    Thread.sleep(1000L);
                    DebugLogger.d(tag, StringDecoder._se_v1("").intern() + String.valueOf(intent));
                    appContext.startService(intent);
                } catch (Exception e) {
                    DebugLogger.e(tag, StringDecoder._se_v1("").intern() + e.getMessage());
                }
            }
        });
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecoder._se_v1("").intern());
        // The receiver object is created only once; later calls reuse it.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // The action is matched case-insensitively; any other action is ignored.
                    if (!StringDecoder._se_v1("").intern().equalsIgnoreCase(action)) {
                        return;
                    }
                    dispatchPending();
                }
            };
        }
        appContext.registerReceiver(receiver, intentFilter);
    }

    private void clearAlertSettings(Intent intent) {
        // Intents without the message extra are sent with their alerts unchanged.
        MessageV3 messageV3 = (MessageV3) intent.getParcelableExtra(StringDecoder._se_v1("").intern());
        if (messageV3 == null) {
            return;
        }
        AdvanceSetting advanceSetting = messageV3.getAdvanceSetting();
        AdvanceSettingEx advanceSettingEx = messageV3.getAdvanceSettingEx();
        // Alerts are cleared only when both setting objects are present; otherwise the message
        // keeps its sound, lights and vibration.
        if (advanceSetting != null && advanceSettingEx != null) {
            advanceSettingEx.setSoundTitle(null);
            advanceSetting.getNotifyType().setSound(false);
            advanceSetting.getNotifyType().setLights(false);
            advanceSetting.getNotifyType().setVibrate(false);
        }
    }

    /**
     * Queues the intent, replacing a pending intent for the same package.
     */
    public void enqueue(Intent intent, String packageName) {
        // A null intent or an empty package name is dropped silently.
        if (intent == null || TextUtils.isEmpty(packageName))
            return;

        if (pendingIntents != null) {
            Iterator<Intent> intentIterator = pendingIntents.iterator();
            while (intentIterator.hasNext()) {
                Intent curIntent = intentIterator.next();
                MessageV3 messageV3 = (MessageV3) curIntent.getParcelableExtra(StringDecoder._se_v1("").intern());
                // Intents without a message or an upload package name are never replaced.
                if (messageV3 == null || messageV3.getUploadDataPackageName() == null)
                    continue;
                if (packageName.equalsIgnoreCase(messageV3.getUploadDataPackageName())) {
                    // Removing directly from the list breaks the iterator, so the loop stops at
                    // once; only the first match is replaced.
                    pendingIntents.remove(curIntent);
                    break;
                }
            }
        } else {
            pendingIntents = new ArrayList<Intent>();
        }
        // The new intent goes last. Example: queue [A, B], then enqueue for A's package gives [B,
        // A'], so A' becomes the one that keeps its alerts.
        pendingIntents.add(intent);
        String what = StringDecoder._se_v1("").intern() + pendingIntents;
        String tag = StringDecoder._se_v1("").intern();
        DebugLogger.d(tag, what);
    }
}
