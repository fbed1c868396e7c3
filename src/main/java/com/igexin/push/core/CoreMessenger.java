/*
 * Sends the core's results to the app as a Bundle in a startService intent aimed at the app's
 * GTIntentService subclass, found through SystemInfoHelper. The receiver lookup is shared with
 * IntentDispatcher. KEY_ACTION is also the key MessageHandler uses for its own action codes.
 */
package com.igexin.push.core;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Intent;
import android.os.Bundle;

import com.igexin.push.util.SystemInfoHelper;
import com.igexin.sdk.GTIntentService;

// Delivers what the core has for the app: a bundle goes to the app's receiving service (its GTIntentService).
public class CoreMessenger {
    /**
     * The same key carries every action code in this file and in MessageHandler, so the codes must
     * stay distinct.
     */
    static final String KEY_ACTION = StringDecoder._se_v1("").intern();
    /**
     * The codes 10011 and 10012 are used here, and MessageHandler uses 10013 to 10017, so the
     * receiving service can tell all seven apart.
     */
    static final int ACTION_BIND_ALIAS = 10010 + 1;
    static final int ACTION_UNBIND_ALIAS = 10010 + 2;
    private static final CoreMessenger instance = new CoreMessenger();

    public static CoreMessenger getInstance() {
        return instance;
    }

    // a broadcast to the app's own package
    public static Intent createBroadcastIntent() {
        // The action is the app's package name plus a suffix, and setPackage limits delivery to
        // that same package.
        Intent intent = new Intent(CoreConfig.context.getPackageName() + StringDecoder._se_v1("").intern());
        intent.setPackage(CoreConfig.context.getPackageName());
        return intent;
    }

    public boolean sendMessage(Bundle bundle) {
        Class<?> receiver = receiver();
        if (receiver == null) {
            return false;
        }
        Intent intent = new Intent(CoreConfig.context, receiver);
        intent.putExtras(bundle);
        // startService returns null when no matching service can be started, so the result is true
        // only when the service was reached. With no receiver, the method returns false without
        // building an intent.
        return CoreConfig.context.startService(intent) != null;
    }

    // the app's service that receives the SDK's messages, as its manifest declares it
    static Class<?> receiver() {
        // Returns null while the context is unset, so a sender that runs before start gets false
        // instead of a crash.
        return CoreConfig.context == null ? null
                : SystemInfoHelper.findServiceFor(CoreConfig.context, GTIntentService.class).second;
    }

    public void bindAlias(String alias, String sn) {
        sendMessage(aliasBundle(ACTION_BIND_ALIAS, alias, sn));
    }

    public void unbindAlias(String alias, String sn) {
        sendMessage(aliasBundle(ACTION_UNBIND_ALIAS, alias, sn));
    }

    /**
     * The alias and sn go under their own keys beside the action code, which tells the receiver
     * whether to bind or unbind.
     */
    private static Bundle aliasBundle(int action, String alias, String sn) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ACTION, action);
        bundle.putString(StringDecoder._se_v1("").intern(), alias);
        bundle.putString(StringDecoder._se_v1("").intern(), sn);
        return bundle;
    }
}
