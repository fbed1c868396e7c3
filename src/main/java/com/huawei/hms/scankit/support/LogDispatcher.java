package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.ReportSession;
import apkmanager.stringen.v1.StringDecoder;

import java.util.LinkedHashMap;

/**
 * Dispatches log events to one of two channels of the shared session.
 */
public abstract class LogDispatcher
{
    public static ReportSession session;

    /**
     * Return (or create and return) a session.
     *
     * @return the session
     */
    public static synchronized ReportSession getSession()
    {
        if (session == null)
        {
            session = SessionStore.instance.create();
        }
        return session;
    }

    /**
     * Dispatcher logging based on channel
     *
     * @param channel the channel, 0 or 1; any other value is only logged
     * @param type log type
     * @param strMap map of string key/value pairs
     */
    public static void log(final int channel, final String type, final LinkedHashMap<String, String> strMap)
    {
        if (getSession() != null && ConfigChecker.instance.isEnabled())
        {
            switch (channel)
            {
                case 0:
                case 1:
                    session.onEvent(channel, type, strMap);
                    break;
                default:
                    ReportLogger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + channel);
                    break;
            }
        }
    }

    /**
     * Removes entries from the session, if reporting is enabled.
     */
    public static void flush()
    {
        if (getSession() != null && ConfigChecker.instance.isEnabled())
        {
            session.onReport(-1);
        }
    }
}
