/*
 * Builds and posts push notifications, and withdraws them one by one or all at once. Each
 * notification's id is the message id cut to int. A tap broadcasts the message data to
 * CommandReceiver, which dispatches it like any other push command.
 */
package com.vivo.push.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.message.NotificationDataMessage;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.sdk.CommandReceiver;

/** Posts, withdraws and cancels the push notifications; the notification id is the message id. */
public final class NotifyAdapterUtil {

    /** The channel, the one BaseNotifyHandler.checkNotificationStatus looks up (its id is hidden there too). */
    private static final String CHANNEL = StringDecoder._se_v1("").intern();

    private NotifyAdapterUtil() {}

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Posts the notification; a click comes back to the push receiver as a notification-data command. */
    public static void showNotification(Context context, InsideNotificationItem item, long msgId,
            Bitmap icon, Bitmap picture) {
        NotificationManager nm = manager(context);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8 and later a notification without a channel is not shown, so the channel
            // is created on the first post.
            if (nm.getNotificationChannel(CHANNEL) == null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL,
                        StringDecoder._se_v1("").intern(),
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // The app's own icon serves as the small icon, and auto-cancel removes the notification
        // once tapped.
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(item.getTitle())
                .setContentText(item.getContent())
                .setAutoCancel(true);
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        if (picture != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(picture));
        }
        Intent click = new Intent(context, CommandReceiver.class);
        // The package, message id and item go into the intent's extras, which
        // CommandReceiver.dispatch reads back into a command.
        new NotificationDataMessage(context.getPackageName(), msgId, item).writeToIntent(click);
        // The message id as request code keeps one PendingIntent per message. FLAG_UPDATE_CURRENT
        // refreshes the extras when an id recurs, and FLAG_IMMUTABLE gives the mutability flag
        // that Android 12 and later demand.
        builder.setContentIntent(PendingIntent.getBroadcast(context, (int) msgId, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // The cast keeps the low 32 bits: ids 5 and 4294967301 both become 5, so the later post
        // replaces the earlier one.
        nm.notify((int) msgId, builder.build());
    }

    public static void cancelNotify(Context context) {
        // Clears every notification this app has posted, not only the push ones.
        manager(context).cancelAll();
    }

    /** Withdraws the notification with this id; false when it is not showing. */
    public static boolean repealNotifyById(Context context, long id) {
        NotificationManager nm = manager(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 6 and later can list the active notifications, so an id that is not showing
            // is reported as false.
            for (StatusBarNotification n : nm.getActiveNotifications()) {
                if (n.getId() == (int) id) {
                    nm.cancel((int) id);
                    return true;
                }
            }
            return false;
        }
        // Older versions cannot check, so the cancel is sent blindly and counted as done.
        nm.cancel((int) id);
        return true;
    }
}
