/*
 * Runs a callback once after a delay by scheduling a one-shot wall-clock alarm through
 * AlarmManager, whose broadcast comes back to a receiver registered only while the alarm is armed.
 * start() registers the receiver, sets the alarm and clears the ready flag. When the broadcast
 * arrives, the receiver sets ready again, unregisters itself and runs the callback. cancel() drops
 * an armed alarm and returns the trigger to ready, so start() succeeds again only after the alarm
 * fires or cancel() is called.
 */
package com.meizu.cloud.pushsdk.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

public class AlarmTrigger {
    final private static String TAG = StringDecoder._se_v1("").intern();
    final private static String ACTION = StringDecoder._se_v1("").intern();

    /**
     * Start time as text, used only in log messages.
     */
    private String triggerTime;
    private Runnable callback;
    private Context context;
    private long delayMillis;
    private int alarmType;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private AlarmReceiver receiver;
    /**
     * True while idle; false from a successful start() until the alarm fires or cancel() runs.
     */
    private boolean ready;

    private class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null &&
                    intent.getAction().equals(ACTION)) {
                DebugLogger.i(TAG, StringDecoder._se_v1("")
                        .intern() + triggerTime);
                // Ready is restored and the receiver removed before the callback runs, so the
                // callback may call start() again to re-arm the same trigger.
                ready = true;
                unregisterReceiver();
                callback.run();
            }
        }
    }

    public AlarmTrigger(Context context, Runnable callback, long delayMillis) {
        this(context, callback, delayMillis, true);
    }

    public AlarmTrigger(Context context, Runnable callback,
                               long delayMillis, boolean wakeup) {
        // The application context is kept so that registering in start() and unregistering later
        // use the same long-lived context.
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.delayMillis = delayMillis;
        // Wall-clock alarm types, matching the System.currentTimeMillis() trigger times
        this.alarmType = wakeup ? AlarmManager.RTC_WAKEUP :
                AlarmManager.RTC;
        alarmManager = (AlarmManager) this.context.getSystemService(StringDecoder._se_v1("")
                .intern());
        // A new trigger starts idle, so the first start() succeeds.
        ready = true;
    }

    private void unregisterReceiver() {
        try {
            // Errors from unregistering are logged, not thrown; receiver is cleared only when
            // unregistering succeeds.
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        }catch (Exception e) {
            String msg = StringDecoder._se_v1("").intern() + e.getMessage();
            DebugLogger.e(TAG, msg);
        }
    }

    public boolean start() {
        if (!ready) {
            DebugLogger.e(TAG, StringDecoder._se_v1("")
                    .intern());
            return false;
        }
        // Clearing ready first makes a second start() return false instead of setting a second
        // alarm.
        ready = false;
        receiver = new AlarmReceiver();
        context.registerReceiver(receiver, new IntentFilter(ACTION));
        triggerTime = String.valueOf(System.currentTimeMillis());
        Intent intent = new Intent(ACTION);
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        // The alarm fires at the current time plus delayMillis, e.g. 5000 ms after this call; API
        // 23 and up asks for exact delivery even in idle mode, API 19 and up for exact delivery.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(alarmType,
                    System.currentTimeMillis() + delayMillis, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(alarmType, System.currentTimeMillis() + delayMillis,
                    pendingIntent);
        } else {
            alarmManager.set(alarmType, System.currentTimeMillis() + delayMillis,
                    pendingIntent);
        }
        DebugLogger.i(TAG, StringDecoder._se_v1("")
                .intern() + triggerTime);
        return true;
    }

    public void cancel() {
        if (alarmManager != null && pendingIntent != null) {
            // The alarm is cancelled only while armed; on an idle trigger, cancel() only removes
            // any receiver and leaves ready true.
            if (!ready) {
                String msg = StringDecoder._se_v1("")
                        .intern() + triggerTime;
                DebugLogger.i(TAG, msg);
                alarmManager.cancel(pendingIntent);
            }
        }
        unregisterReceiver();
        ready = true;
    }
}
