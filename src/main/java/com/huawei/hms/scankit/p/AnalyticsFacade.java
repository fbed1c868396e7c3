/*
 * Collects usage counters per event id and sends them through ReportClient from one shared
 * instance. A caller gets an event from startEvent, which records the context and app data and
 * stamps a start time only when reporting is on and the reporter is ready. It then passes the
 * event to reportEvent, which counts it, sends at most once a second per id and builds the report
 * map from DeviceInfo and the counters. startTimer and stopTimer bracket a session: they create
 * and clear the session id, run a periodic ReportFlushTask per key and reset the throttle.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.ReportClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.huawei.hms.scankit.support.SafeLog;
import com.huawei.hms.scankit.support.LogPrefix;
import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.SystemPropUtils;
import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

public class AnalyticsFacade
{
    /**
     * Created when the class loads; getInstance always returns this object.
     */
    public static volatile AnalyticsFacade instance = new AnalyticsFacade();
    /**
     * Time of the last sent report for each event id, read by the throttle in reportEvent; a new
     * id is entered with 0, and stopTimer clears every entry.
     */
    public static volatile Map<String, Long> lastReportTimes = new HashMap();
    /**
     * One Timer for each key passed to startTimer; stopTimer cancels and removes it.
     */
    public static Map<String, Timer> timers = new HashMap();
    public AppInfo appInfo;
    public Context context;
    public GrsBaseInfo grsBaseInfo;
    /**
     * Set true after the first GRS lookup whatever its result, so later initReporter calls return
     * true without another lookup.
     */
    public volatile boolean grsInitialized = false;
    /**
     * While true, the next reportEvent is sent without the one-second wait; reportEvent clears it
     * and stopTimer sets it again.
     */
    public volatile boolean firstReport = true;
    public String sessionId = null;
    /**
     * For each event id, the three counters kept by updateStats: a call count, a count of events
     * with s set, and summed milliseconds since start.
     */
    public Map<String, Map<String, Long>> eventStats = new HashMap();

    public static AnalyticsFacade getInstance()
    {
        return instance;
    }

    public AnalyticsEvent startEvent(Context context, Bundle bundle)
    {
        // The application context is kept rather than the caller's, since this singleton outlives
        // any single caller.
        this.context = context.getApplicationContext();

        // Must come before isReportingOff, which reads appInfo.secureFlag.
        this.appInfo = DeviceInfo.toAppInfo(context, bundle);
        AnalyticsEvent event = new AnalyticsEvent();

        // After either early return the event has no start time, so reportEvent drops it.
        if (isReportingOff())
        {
            return event;
        }

        if (!initReporter(context))
        {
            return event;
        }

        long stamp = System.currentTimeMillis();
        event.setStartTime(String.valueOf(stamp));
        return event;
    }

    // Updates the per-event counters and accumulated time
    public final void updateStats(AnalyticsEvent event)
    {
        // The id is read before fillEvent overwrites l, since reportEvent calls this method first.
        String eventId = event.l();
        Map<String, Long> sta = this.eventStats.get(eventId);

        String timeKey = StringDecoder._se_v1("").intern();
        String countKey = StringDecoder._se_v1("").intern();

        long lv = 0;
        if (sta == null)
        {
            sta = new HashMap<>();
            sta.put(countKey, lv);
            sta.put(timeKey, lv);
            this.eventStats.put(eventId, sta);
        }
        lv = sta.get(countKey) == null ? 0 : sta.get(countKey).longValue();
        sta.put(countKey, lv + 1);

        String key2 = StringDecoder._se_v1("").intern();
        lv = sta.get(key2) == null ? 0 : sta.get(key2).longValue();
        if (!event.u())
        {
            sta.put(key2, lv + 1);
        }

        // Adds the time since start to the sum, e.g. start 1000 and now 1250 adds 250. A null or
        // non-numeric start throws here; reportEvent checks for null and catches the rest.
        long time = System.currentTimeMillis() - Long.parseLong(event.getStartTime());
        lv = sta.get(timeKey) == null ? 0 : sta.get(timeKey).longValue();
        sta.put(timeKey, lv + time);

        this.eventStats.put(eventId, sta);
    }

    // Copies the collected counters of an event into the report parameters
    public final void putStats(String type, LinkedHashMap<String, String> map)
    {
        // In order, the map receives the first counter, the second, the third divided by the
        // first, the current time, and the first minus the second run through String.format; a
        // type with no counters adds nothing.
        Map<String, Long> sta = this.eventStats.get(type);
        if (sta == null)
        {
            return;
        }

        String key = StringDecoder._se_v1("").intern();

        long first = sta.get(key) == null ? 0 : sta.get(key).longValue();

        long total = first;
        map.put(key, String.valueOf(first));

        key = StringDecoder._se_v1("").intern();
        first = sta.get(key) == null ? 0 : sta.get(key).longValue();

        map.put(key, String.valueOf(first));

        key = StringDecoder._se_v1("").intern();
        long second = sta.get(key) == null ? 0 : sta.get(key).longValue();

        // Integer average guarded against division by zero: a first counter of 4 and a third of
        // 1000 give 250, and a first counter of 0 gives 0.
        if (total != 0)
        {
            second = second / total;
        }
        else
        {
            second = 0;
        }

        map.put(StringDecoder._se_v1("").intern(), String.valueOf(second));

        key = String.valueOf(System.currentTimeMillis());
        map.put(StringDecoder._se_v1("").intern(), String.valueOf(key));

        // first now holds the second counter, so this is the first counter minus the second, e.g.
        // 4 − 1 = 3.
        key = String.valueOf(total - first);
        key = String.format(StringDecoder._se_v1("").intern(), key);

        map.put(StringDecoder._se_v1("").intern(), key);
    }

    // Initializes GRS and the reporter once; returns true when nothing is left to do
    public final boolean initReporter(Context context)
    {
        if (isReportingOff())
            return true;

        if (this.grsInitialized)
        {
            return true;
        }

        String key = StringDecoder._se_v1("").intern();
        SafeLog.i(key, StringDecoder._se_v1("").intern());

        // Built only once; the country comes from appInfo, which startEvent must have set, and is
        // used only when non-empty and unlike one excluded value.
        if (this.grsBaseInfo == null)
        {
            this.grsBaseInfo = new GrsBaseInfo();

            String site = this.appInfo.countryCode;
            SafeLog.i(key, StringDecoder._se_v1("").intern() + site);

            if ((site != null) && (!site.isEmpty()) && (!StringDecoder._se_v1("").intern().equals(site)))
            {
                // Locale.ENGLISH keeps upper-casing independent of the device locale, such as the
                // Turkish dotted i.
                this.grsBaseInfo.setSerCountry(site.toUpperCase(Locale.ENGLISH));
            }
        }

        GrsApi.grsSdkInit(context, this.grsBaseInfo);

        String str = StringDecoder._se_v1("").intern();
        String urlKey = StringDecoder._se_v1("").intern();

        String url = GrsApi.synGetGrsUrl(str, urlKey);
        String output = StringDecoder._se_v1("").intern()
                + url
                + StringDecoder._se_v1("").intern()
                + str;
        SafeLog.i(key, output);

        this.grsInitialized = true;

        // Without a URL this returns false, so startEvent hands back an event without a start
        // time.
        if ((url == null) || (url.isEmpty()))
        {
            output = LogPrefix.newBuilder(StringDecoder._se_v1("").intern()).append(this.grsBaseInfo.getSerCountry()).toString();
            SafeLog.i(key, output);
            return false;
        }
        List<String> domains = new ArrayList<>();
        domains.add(url);

        return ReportClient.instance.init(context, domains);
    }

    // Returns true when reporting is disabled
    public final boolean isReportingOff()
    {
        String value = StringDecoder._se_v1("").intern();
        String property = SystemPropUtils.getProperty(
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                value
        );

        // The property replaces the default unless it equals, ignoring case, one of two values, in
        // which case the default stays.
        if (!(StringDecoder._se_v1("").intern()).equalsIgnoreCase(property)
                && !(StringDecoder._se_v1("").intern()).equalsIgnoreCase(property))
        {
            value = property;
        }

        String key = StringDecoder._se_v1("").intern();
        String output = StringDecoder._se_v1("").intern() + value;
        SafeLog.i(key, output);

        // A matching value turns reporting on whatever appInfo says; otherwise secureFlag decides,
        // and with no appInfo yet reporting counts as off.
        if (StringDecoder._se_v1("").intern().equalsIgnoreCase(value))
        {
            return false;
        }
        if ((appInfo != null))
        {
            output = LogPrefix.newBuilder(StringDecoder._se_v1("").intern()).append(appInfo.secureFlag).toString();
            SafeLog.i(key, output);
            return !appInfo.secureFlag;
        }

        SafeLog.i(key, StringDecoder._se_v1("").intern());

        return true;
    }

    public void reportEvent(AnalyticsEvent event)
    {
        String eventName = StringDecoder._se_v1("").intern();
        String key = StringDecoder._se_v1("").intern();
        try
        {
            if (isReportingOff())
                return;
            if (event.getStartTime() == null)
                return;

            // Counting comes before the throttle, so events skipped below still add to the
            // counters that the next sent report carries.
            updateStats(event);
            long time = System.currentTimeMillis();
            String id = event.l();

            if (lastReportTimes == null)
                return;

            // A first sighting stores 0, so time − 0 exceeds 1000 and the id's first report is
            // sent.
            Long stamp = lastReportTimes.get(id);
            if (stamp == null)
            {
                stamp = Long.valueOf(0);
                lastReportTimes.put(id, stamp);
            }

            // report at most once per second per event, except for the first one
            if ((this.firstReport) || (time - stamp.longValue() > 1000L))
            {
                // Throttle example: with the last send at 10 000 ms, a call at 10 800 is skipped
                // unless firstReport is set, and a call at 11 200 is sent.
                long diff = time - Long.parseLong(event.getStartTime());

                fillEvent(event, diff);
                LinkedHashMap<String, String> map = DeviceInfo.toEventMap(event);
                putStats(id, map);

                // The same map goes to ReportClient.log twice, first with 1 and then with 0 as the
                // first argument.
                ReportClient.instance.log(1, eventName, map);
                ReportClient.instance.log(0, eventName, map);

                this.firstReport = false;
                SafeLog.i(key, map.toString());

                lastReportTimes.put(id, Long.valueOf(time));

                // Dropping the counters makes the id's next report start counting from zero.
                if (this.eventStats.containsKey(id))
                {
                    this.eventStats.remove(id);
                }
            }

        }
        catch (Exception e)
        {
            // Any exception, including a start time that does not parse, is logged here and not
            // rethrown to the caller.
            Log.e(key, StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Needs appInfo and context from startEvent, or the first appInfo read throws
     * NullPointerException. The session id given to o is null outside a startTimer and stopTimer
     * bracket.
     */
    public final void fillEvent(AnalyticsEvent event, long elapsed)
    {
        event.setElapsed(String.valueOf(elapsed));
        event.m(this.appInfo.packageName);
        event.c(this.appInfo.b);
        event.p(this.appInfo.c);
        event.b(this.appInfo.d);
        event.l(DeviceInfo.getNetworkOperator(this.context));
        event.h(DeviceInfo.getModel());
        event.i(DeviceInfo.d());
        event.a(DeviceInfo.getOsVersion());
        event.g(DeviceInfo.b());
        event.n(DeviceInfo.e());
        event.f(this.appInfo.countryCode);
        event.j("");
        event.o(this.sessionId);
        event.k(DeviceInfo.getNetworkType(this.context));
    }

    /**
     * Starts a session id if none exists and, once per key, a Timer that runs ReportFlushTask at
     * once and then every 5000 ms; a repeated key keeps its running Timer, and the key's stored
     * counters are dropped either way.
     */
    public void startTimer(String key)
    {
        if (this.sessionId == null)
        {
            this.sessionId = UUID.randomUUID().toString();
        }
        Timer obj = timers.get(key);
        if (obj == null)
        {
            obj = new Timer();
            obj.schedule(new ReportFlushTask(), 0L, 5000L);
            timers.put(key, obj);

            String msg = StringDecoder._se_v1("").intern()
                    + obj
                    + StringDecoder._se_v1("").intern()
                    + key;
            SafeLog.i(StringDecoder._se_v1("").intern(), msg);
        }
        if (this.eventStats.containsKey(key))
        {
            this.eventStats.remove(key);
        }
    }

    /**
     * Ends the session and resets throttling for every id, not only this key; the key's Timer, if
     * any, is cancelled after a flush that runs only while reporting is on.
     */
    public void stopTimer(String key)
    {
        if (this.sessionId != null)
        {
            this.sessionId = null;
        }
        this.firstReport = true;
        lastReportTimes.clear();
        Timer obj = timers.get(key);
        if (obj != null)
        {
            if (!isReportingOff())
            {
                ReportClient.instance.flush();
            }
            String msg = StringDecoder._se_v1("").intern()
                    + obj
                    + StringDecoder._se_v1("").intern()
                    + key;
            SafeLog.i(StringDecoder._se_v1("").intern(), msg);
            obj.cancel();
            timers.remove(key);
        }
    }

    // Checks whether the service handling the intent belongs to a system app
    public boolean b(Context context) {
        // Only the first service answering the intent is examined; if its app has FLAG_SYSTEM and
        // appInfo is set the answer is isReportingOff(), else false, and a failing package lookup
        // is logged and counts as not system.
        boolean isSystemInteval = false;
        List<ResolveInfo> info = context.getPackageManager().queryIntentServices(
                new Intent(StringDecoder._se_v1("").intern()),
                PackageManager.GET_META_DATA
        );
        Pair<String, ResolveInfo> pair = null;
        if (info.size() != 0)
        {
            Iterator<ResolveInfo> it = info.iterator();
            if (it.hasNext())
            {
                ResolveInfo resolveInfo = it.next();
                pair = new Pair<>(resolveInfo.serviceInfo.applicationInfo.packageName, resolveInfo);
            }
        }
        if (pair != null)
        {
            String packageName = pair.first;
            try
            {
                ApplicationInfo appInfo = context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    isSystemInteval = true;
                }
            }
            catch (Exception e)
            {
                SafeLog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e);
            }
        }
        String key = StringDecoder._se_v1("").intern();
        if ((isSystemInteval) && (this.appInfo != null))
        {
            String msg = LogPrefix.newBuilder(StringDecoder._se_v1("").intern()).append(this.appInfo.secureFlag).toString();
            SafeLog.i(key, msg);
            return isReportingOff();
        }
        return false;
    }
}
