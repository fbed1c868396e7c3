/*
 * Process-wide singleton that holds the application context and the app's callback, and routes
 * every outgoing command. sendCommand records a BaseMessage's request id as pending, has
 * HandlerFactory pick a handler, and runs it on the calling thread; finishRequest later removes
 * the id and logs whether it was still pending. initialize must run first: without a context,
 * commands are dropped and the app id and service version read as null and 0.
 */
package com.vivo.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.cache.StringListCache;
import com.vivo.push.d.HandlerFactory;
import com.vivo.push.message.BaseMessage;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.ClientInfoUtils;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.PushLog;

import java.util.HashSet;
import java.util.List;

/** The client core: sends commands to the push service, keeps the topics and the pending requests. */
public final class PushManager {

    private static final String TAG = StringDecoder._se_v1("").intern();
    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private PushMessageCallback callback;
    private final HashSet<String> pendingRequests = new HashSet<>();

    private PushManager() {}

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        // Keeps the application context, so a passed-in activity is not held for the life of the
        // process.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /** The app's callback, handed in by its push plug-in. */
    public void setCallback(PushMessageCallback callback) {
        this.callback = callback;
    }

    public PushMessageCallback getCallback() {
        return callback;
    }

    /** The app id from the app's manifest meta-data. */
    String getAppId() {
        if (context == null) {
            return null;
        }
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object id = meta == null ? null : meta.get(StringDecoder._se_v1("").intern());
            // toString turns a meta-data value the manifest parsed as a number into text, so an id
            // of 12345 read as an Integer comes back as "12345".
            return id == null ? null : id.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The version code of the push service app, 0 when there is none. */
    public long getServiceVersion() {
        String pkg = context == null ? null : PackageUtils.getServicePackageName(context);
        if (pkg == null) {
            return 0;
        }
        try {
            // The int versionCode is widened to long; a package that cannot be found reads as 0,
            // as does a missing service package name.
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public boolean isServiceConnected() {
        return getServiceVersion() > 0;
    }

    /** Messages are verified when the push service's key is known. */
    public boolean isVerifyEnabled() {
        return context != null && ClientInfoUtils.getVerifyKey(context) != null;
    }

    public void sendCommand(PushCommand command) {
        if (context == null) {
            PushLog.error(TAG, StringDecoder._se_v1("").intern() + command);
            return;
        }
        if (command instanceof BaseMessage) {
            synchronized (pendingRequests) {
                // A HashSet keeps each request id once, however often it is sent.
                pendingRequests.add(((BaseMessage) command).getRequestId());
            }
        }
        BaseCommand relay = HandlerFactory.relay(command);
        relay.context = context;
        // run is called directly, so the handler works on the caller's thread before sendCommand
        // returns.
        relay.run();
    }

    public void addTopics(List<String> topics) {
        StringListCache.getInstance().addItems(topics);
    }

    public void removeTopics(List<String> topics) {
        StringListCache.getInstance().removeItems(topics);
    }

    public void finishRequest(String requestId, int code) {
        boolean pending;
        synchronized (pendingRequests) {
            // remove reports whether the id was still there, which picks the log text; an unknown
            // or repeated id is harmless.
            pending = pendingRequests.remove(requestId);
        }
        PushLog.d(TAG, StringDecoder._se_v1("").intern() + requestId + StringDecoder._se_v1("").intern() + code + (pending ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern()));
    }

    /** Logs the client state (debug mode). */
    public void dumpState() {
        // The lock is held while the set is turned into text, so no concurrent add or remove
        // changes it mid-iteration.
        synchronized (pendingRequests) {
            PushLog.d(TAG, StringDecoder._se_v1("").intern() + getServiceVersion() + StringDecoder._se_v1("").intern() + StringListCache.getInstance().getItems()
                    + StringDecoder._se_v1("").intern() + pendingRequests);
        }
    }
}
