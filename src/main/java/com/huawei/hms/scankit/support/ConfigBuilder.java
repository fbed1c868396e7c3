package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.ReportSession;
import com.huawei.hms.scankit.p.ReportConfig;
import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Log configuration builder class.
 */
public class ConfigBuilder
{
    public Context context;

    public ReportConfig primaryOptions;

    public ReportConfig secondaryOptions;

    public String channel;

    /**
     * Instantiates a new Config builder.
     *
     * @param context the context
     */
    public ConfigBuilder(final Context context)
    {
        if(context != null)
        {
            this.context = context.getApplicationContext();
        }
        primaryOptions = new ReportConfig();
        secondaryOptions = new ReportConfig();
    }

    /**
     * Sets the value of the primary (0) or secondary (1) options.
     * @param type the type
     * @param value the value; replaced by an empty string when not valid
     * @return the config builder
     */
    public ConfigBuilder setOption(final int type, final String value)
    {
        final String tag = StringDecoder._se_v1("").intern();
        ReportLogger.d(tag, StringDecoder._se_v1("").intern() + type);
        String value2 = (ValueChecker.isValid(value) ? value : "");
        ReportConfig options = null;
        switch(type)
        {
            case 0:
                options = primaryOptions;
                break;
            case 1:
                options = secondaryOptions;
                break;
            default:
                ReportLogger.w(tag, StringDecoder._se_v1("").intern());
                return this;
        }
        options.setValue(value2);
        return this;
    }

    /**
     * Sets the enabled flag on the settings of both options.
     * @param enable enable
     * @return the config builder
     */
    @Deprecated
    public ConfigBuilder setEnabled(final boolean enable)
    {
        ReportLogger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        primaryOptions.getSettings().setEnabled(enable);
        secondaryOptions.getSettings().setEnabled(enable);
        return this;
    }

    /**
     * Builds the session from the options and registers it.
     */
    public void apply()
    {
        final String tag = StringDecoder._se_v1("").intern();
        if(context == null)
        {
            ReportLogger.e(tag, StringDecoder._se_v1("").intern());
            return;
        }
        ReportLogger.d(tag, StringDecoder._se_v1("").intern());
        ReportSession session = new ReportSession(StringDecoder._se_v1("").intern());
        session.setPrimaryConfig(new ReportConfig(primaryOptions));
        session.setSecondaryConfig(new ReportConfig(secondaryOptions));
        ContextManager.getInstance().init(context);
        ReceiverRegistry.getInstance().register(context);
        SessionStore.instance.save(session);
        ContextManager.getInstance().report(channel);
    }

    /**
     * Sets debugging mode.
     *
     * @param debug the debug mode
     * @return the config builder
     */
    public ConfigBuilder setDebug(final boolean debug)
    {
        ReportLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        primaryOptions.setDebug(debug);
        secondaryOptions.setDebug(debug);
        return this;
    }
}
