/*
 * Posts a push notification. When the network may be used, it first loads the large icon and big
 * picture over HTTP on a background thread, then tells the callback whether the picture came
 * through. After a download, the post and the callback happen on the main looper; otherwise they
 * happen at once on the caller's thread.
 */
package com.vivo.push.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.command.NotificationTask;
import com.vivo.push.model.InsideNotificationItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches a notification's icon and picture (when the network may be used), then posts it. */
public final class ImageLoaderTask {

    private static final String TAG = StringDecoder._se_v1("").intern();

    private final Context context;
    private final InsideNotificationItem item;
    private final long msgId;
    private final boolean allowNet;
    private final NotificationTask.NotificationCallback callback;

    public ImageLoaderTask(Context context, InsideNotificationItem item, long msgId, boolean allowNet,
            NotificationTask.NotificationCallback callback) {
        this.context = context;
        this.item = item;
        this.msgId = msgId;
        this.allowNet = allowNet;
        this.callback = callback;
    }

    /** urls: the icon URL and the picture URL, either may be empty. */
    public void execute(final String iconUrl, final String picUrl) {
        // Nothing is fetched without network permission or without any URL. With a picture URL but
        // allowNet false, the callback then gets onFailure.
        if (!allowNet || (TextUtils.isEmpty(iconUrl) && TextUtils.isEmpty(picUrl))) {
            show(null, null, picUrl);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap icon = load(iconUrl);
                final Bitmap picture = load(picUrl);
                // Posting back to the main looper puts the notification and the callback on the
                // main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        show(icon, picture, picUrl);
                    }
                });
            }
        }).start();
    }

    private void show(Bitmap icon, Bitmap picture, String picUrl) {
        NotifyAdapterUtil.showNotification(context, item, msgId, icon, picture);
        // The callback only hears about the picture. With no picture URL neither method is called;
        // otherwise success means the bitmap was decoded.
        if (!TextUtils.isEmpty(picUrl)) {
            if (picture != null) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
    }

    private static Bitmap load(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Each request may wait 15 s to connect and 15 s between reads, and both images load
            // in turn on the same thread.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            try {
                // decodeStream gives null for data that is not an image, which show then treats as
                // a failed picture.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Bad URLs, HTTP errors and timeouts are all logged and yield null, never an exception
            // to the caller.
            PushLog.logException(TAG, StringDecoder._se_v1("").intern() + url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
