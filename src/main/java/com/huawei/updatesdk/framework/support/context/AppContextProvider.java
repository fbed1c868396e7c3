package com.huawei.updatesdk.framework.support.context;

import android.content.Context;

/** Holds the application context of the update SDK and its storage path. */
public final class AppContextProvider {
    private static final AppContextProvider INSTANCE = new AppContextProvider();
    private Context context;

    private AppContextProvider() {}

    public static AppContextProvider getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /** The app's cache directory, where downloads are kept. */
    public String getStoragePath() {
        return context.getCacheDir().getAbsolutePath();
    }
}
