/*
 * Runs the screen capture foreground service and queues tasks until it is running. Callers hand
 * work to runWhenProjectionReady. If the service is not yet up, the task is stored in PENDING and
 * the service is started. onStartCommand then promotes it to the foreground with a notification
 * and sets running. It also moves every queued task onto the main thread. The static running flag
 * and the queue are shared across calls and always changed together under the PENDING lock. stop
 * and onDestroy end the cycle and drop queued work.
 */
package cn.obmevia.flutter.openim.consumer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Foreground service of the media projection type; queued tasks are posted to the main
 * thread once the service is running.
 */
public class ScreenCaptureService extends Service {

    private static final int NOTIFICATION_ID = 7301;
    private static final String CHANNEL_ID = "";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * PENDING also serves as the lock that guards running.
     */
    private static final List<Runnable> PENDING = new ArrayList<>();
    private static boolean running = false;

    /**
     * The start request is made outside the lock. Every call made while the service is not running
     * asks for a start again, and onStartCommand drains whatever has been queued by then.
     */
    public static void runWhenProjectionReady(Context context, Runnable r) {
        synchronized (PENDING) {
            if (running) {
                MAIN.post(r);
                return;
            }
            PENDING.add(r);
        }
        ContextCompat.startForegroundService(context, new Intent(context, ScreenCaptureService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, ScreenCaptureService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification n = buildNotification();
        // From Android Q onward, the media projection foreground type is passed. Older versions
        // only accept the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(
                    NOTIFICATION_ID,
                    n,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, n);
        }
        List<Runnable> pending;
        // The queue is copied and cleared under the lock, and the tasks are posted after it is
        // released. This keeps runWhenProjectionReady from blocking while tasks are handed off.
        synchronized (PENDING) {
            running = true;
            pending = new ArrayList<>(PENDING);
            PENDING.clear();
        }
        for (Runnable r : pending) {
            // onStartCommand itself runs on the main thread, so each posted task runs only after
            // this method returns.
            MAIN.post(r);
        }
        // If the system kills the service, it is not recreated. New tasks have to start it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task from recents also stops the service.
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        synchronized (PENDING) {
            // Resetting running and dropping queued tasks means later calls queue up again and
            // restart the service instead of posting to a dead one.
            running = false;
            PENDING.clear();
        }
        stopForeground(true);
        super.onDestroy();
    }

    private Notification buildNotification() {
        String channelId = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        // Notification channels exist only from Android O onward. The channel is created once and
        // reused if it already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = getSystemService(NotificationManager.class);
            if (nm != null && nm.getNotificationChannel(channelId) == null) {
                nm.createNotificationChannel(new NotificationChannel(
                        channelId, apkmanager.stringen.v1.StringDecoder.decode("").intern(), NotificationManager.IMPORTANCE_LOW));
            }
        }
        PackageManager pm = getPackageManager();
        // The app's own label and icon identify the ongoing notification.
        CharSequence title = getApplicationInfo().loadLabel(pm);
        return new NotificationCompat.Builder(this, channelId)
                .setContentTitle(title)
                .setContentText(apkmanager.stringen.v1.StringDecoder.decode("").intern())
                .setSmallIcon(getApplicationInfo().icon)
                .setOngoing(true)
                .build();
    }
}
