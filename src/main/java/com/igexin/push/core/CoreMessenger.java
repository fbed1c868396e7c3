package com.igexin.push.core;

import android.content.Intent;
import android.os.Bundle;

// Delivers what the core has for the app: a bundle goes to the app's registered push service.
public class CoreMessenger {
    static final String KEY_ACTION = "action";
    static final int ACTION_BIND_ALIAS = 10010 + 1;
    static final int ACTION_UNBIND_ALIAS = 10010 + 2;
    private static final CoreMessenger instance = new CoreMessenger();

    public static CoreMessenger getInstance() {
        return instance;
    }

    // a broadcast to the app's own package
    public static Intent createBroadcastIntent() {
        Intent intent = new Intent(CoreConfig.context.getPackageName() + ".igexin.push");
        intent.setPackage(CoreConfig.context.getPackageName());
        return intent;
    }

    public boolean sendMessage(Bundle bundle) {
        if (CoreConfig.context == null) {
            return false;
        }
        Intent intent = new Intent(CoreConfig.context,
                AppContext.ComponentRegistry.getInstance().getServiceClass(CoreConfig.context));
        intent.putExtras(bundle);
        return CoreConfig.context.startService(intent) != null;
    }

    public void bindAlias(String alias, String sn) {
        sendMessage(aliasBundle(ACTION_BIND_ALIAS, alias, sn));
    }

    public void unbindAlias(String alias, String sn) {
        sendMessage(aliasBundle(ACTION_UNBIND_ALIAS, alias, sn));
    }

    private static Bundle aliasBundle(int action, String alias, String sn) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ACTION, action);
        bundle.putString("alias", alias);
        bundle.putString("sn", sn);
        return bundle;
    }
}
