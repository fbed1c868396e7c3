package com.huawei.hms.scankit.support;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Contains the basic context properties for the application
 */
public final class ContextManager {
    public static final String[] labels = new String[] {
        StringDecoder._se_v1("").intern()
        , StringDecoder._se_v1("").intern()
        , StringDecoder._se_v1("").intern()
        , StringDecoder._se_v1("").intern()
        };

    // 初始化单例实例
    public static ContextManager instance = null;

    public static final Object lock = new Object();

    public Context context;

    public static ContextManager getInstance() {
        if (instance == null) {
            ContextManager.ensureInstance();
        }
        return instance;
    }

    /**
     * Ensure that the singleton object has a value.
     */
    public static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new ContextManager();
        }
    }

    /**
     * Initializes the application context, which represents the environment
     * and is global to the application.
     *
     * @param context The application context.
     */
    public void init(Context context) {
        synchronized (lock) {
            if (this.context != null) {
                ReportLogger.w(StringDecoder._se_v1("").intern()
                        , StringDecoder._se_v1("").intern());
                return;
            }
            this.context = context;
        }
        CacheHolder.getInstance().getSettings().setContext(this.context);
        // 初始化包名
        CacheHolder.getInstance().getSettings().setPackageName(context.getPackageName());

        DeviceIdentity.getInstance().init(context);
        EventReporter.getInstance().init(context);
    }

    /**
     * Combines the given value with the package name and stores the result.
     *
     * @param mode the value to store
     */
    public void report(String mode) {
        ReportLogger.i(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        String pkg = "";
        if (this.context == null) {
            ReportLogger.w(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            return;
        } else {
            pkg = this.context.getPackageName();
        }
        mode = InputChecker.checkOrDefault(StringDecoder._se_v1("").intern(), mode, StringDecoder._se_v1("").intern(), pkg);
        CacheHolder.getInstance().getSettings().setReportValue(mode);
    }

}
