/*
 * Process-wide logger that forwards each LogSink call to the active sink held by DelegateHolder,
 * which by default is a BufferedLogger. getInstance creates the single instance lazily with
 * double-checked locking. init then sets debug mode from the app's debuggable flag and chooses the
 * log directory. Only the first init call has any effect.
 */
package com.meizu.cloud.pushsdk.common;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class LoggerFacade extends DelegateHolder<LogSink> implements LogSink {

    private static LoggerFacade instance;
    private boolean initialized = false;

    private LoggerFacade(LogSink defaultLogger) {
        super(defaultLogger);
    }

    public static LoggerFacade getInstance() {
        if (instance == null) {
            synchronized (LoggerFacade.class) {
                if (instance == null) {
                    instance = new LoggerFacade(new BufferedLogger());
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        init(context, null);
    }

    public void init(Context context, String logDir) {
        // Later calls return without changing debug mode or the directory, even if they pass a
        // different logDir.
        if (!this.initialized) {
            this.initialized = true;
            // Bit 2 is ApplicationInfo.FLAG_DEBUGGABLE, so the logcat echo is on only for
            // debuggable builds.
            boolean debugEnabled = (context.getApplicationInfo().flags & 2) != 0;
            setDebug(debugEnabled);
            // With no directory given, API 29 and newer use the documents path from MzSystemUtils
            // and older versions use the external storage root. Both add a separator string and
            // the package name.
            if (logDir == null) {
                logDir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new StringBuilder()
                        .append(MzSystemUtils.getDocumentsPath(context))
                        .append(StringDecoder._se_v1("").intern())
                        .append(context.getPackageName()).toString()
                        : new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath())
                                .append(StringDecoder._se_v1("").intern())
                                .append(context.getPackageName()).toString();
            }
            setLogDirectory(logDir);
        }
    }

    @Override
    public void setLogDirectory(String dir) {
        getActive().setLogDirectory(dir);
    }

    @Override
    public void debug(String tag, String msg) {
        getActive().debug(tag, msg);
    }

    @Override
    public void error(String tag, String msg, Throwable throwable) {
        getActive().error(tag, msg, throwable);
    }

    @Override
    public void flush(boolean async) {
        getActive().flush(async);
    }

    @Override
    public boolean isDebug() {
        return getActive().isDebug();
    }

    @Override
    public void info(String tag, String msg) {
        getActive().info(tag, msg);
    }

    @Override
    public void setDebug(boolean debug) {
        getActive().setDebug(debug);
    }

    @Override
    public void warn(String tag, String msg) {
        getActive().warn(tag, msg);
    }

    @Override
    public void error(String tag, String msg) {
        getActive().error(tag, msg);
    }
}
