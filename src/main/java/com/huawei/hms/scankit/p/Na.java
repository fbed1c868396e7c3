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

public class Na
{
    public static volatile Na c = new Na();
    public static volatile Map<String, Long> a = new HashMap();
    public static Map<String, Timer> b = new HashMap();
    public AppInfo h;
    public Context g;
    public GrsBaseInfo i;
    public volatile boolean d = false;
    public volatile boolean e = true;
    public String f = null;
    public Map<String, Map<String, Long>> j = new HashMap();

    public static Na b()
    {
        return c;
    }

    public Ma a(Context context, Bundle bundle)
    {
        this.g = context.getApplicationContext();

        this.h = DeviceInfo.a(context, bundle);
        Ma event = new Ma();

        if (a())
        {
            return event;
        }

        if (!a(context))
        {
            return event;
        }

        long stamp = System.currentTimeMillis();
        event.d(String.valueOf(stamp));
        return event;
    }

    // Updates the per-event counters and accumulated time
    public final void a(Ma event)
    {
        String eventId = event.l();
        Map<String, Long> sta = this.j.get(eventId);

        String timeKey = StringDecoder._se_v1("").intern();
        String countKey = StringDecoder._se_v1("").intern();

        long lv = 0;
        if (sta == null)
        {
            sta = new HashMap<>();
            sta.put(countKey, lv);
            sta.put(timeKey, lv);
            this.j.put(eventId, sta);
        }
        lv = sta.get(countKey) == null ? 0 : sta.get(countKey).longValue();
        sta.put(countKey, lv + 1);

        String key2 = StringDecoder._se_v1("").intern();
        lv = sta.get(key2) == null ? 0 : sta.get(key2).longValue();
        if (!event.u())
        {
            sta.put(key2, lv + 1);
        }

        long time = System.currentTimeMillis() - Long.parseLong(event.f());
        lv = sta.get(timeKey) == null ? 0 : sta.get(timeKey).longValue();
        sta.put(timeKey, lv + time);

        this.j.put(eventId, sta);
    }

    // Copies the collected counters of an event into the report parameters
    public final void a(String type, LinkedHashMap<String, String> map)
    {
        Map<String, Long> sta = this.j.get(type);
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

        key = String.valueOf(total - first);
        key = String.format(StringDecoder._se_v1("").intern(), key);

        map.put(StringDecoder._se_v1("").intern(), key);
    }

    // Initializes GRS and the reporter once; returns true when nothing is left to do
    public final boolean a(Context context)
    {
        if (a())
            return true;

        if (this.d)
        {
            return true;
        }

        String key = StringDecoder._se_v1("").intern();
        SafeLog.i(key, StringDecoder._se_v1("").intern());

        if (this.i == null)
        {
            this.i = new GrsBaseInfo();

            String site = this.h.countryCode;
            SafeLog.i(key, StringDecoder._se_v1("").intern() + site);

            if ((site != null) && (!site.isEmpty()) && (!StringDecoder._se_v1("").intern().equals(site)))
            {
                this.i.setSerCountry(site.toUpperCase(Locale.ENGLISH));
            }
        }

        GrsApi.grsSdkInit(context, this.i);

        String str = StringDecoder._se_v1("").intern();
        String urlKey = StringDecoder._se_v1("").intern();

        String url = GrsApi.synGetGrsUrl(str, urlKey);
        String output = StringDecoder._se_v1("").intern()
                + url
                + StringDecoder._se_v1("").intern()
                + str;
        SafeLog.i(key, output);

        this.d = true;

        if ((url == null) || (url.isEmpty()))
        {
            output = LogPrefix.newBuilder(StringDecoder._se_v1("").intern()).append(this.i.getSerCountry()).toString();
            SafeLog.i(key, output);
            return false;
        }
        List<String> domains = new ArrayList<>();
        domains.add(url);

        return ReportClient.instance.init(context, domains);
    }

    // Returns true when reporting is disabled
    public final boolean a()
    {
        String value = StringDecoder._se_v1("").intern();
        String property = SystemPropUtils.getProperty(
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                value
        );

        if (!(StringDecoder._se_v1("").intern()).equalsIgnoreCase(property)
                && !(StringDecoder._se_v1("").intern()).equalsIgnoreCase(property))
        {
            value = property;
        }

        String key = StringDecoder._se_v1("").intern();
        String output = StringDecoder._se_v1("").intern() + value;
        SafeLog.i(key, output);

        if (StringDecoder._se_v1("").intern().equalsIgnoreCase(value))
        {
            return false;
        }
        if ((h != null))
        {
            output = LogPrefix.newBuilder(StringDecoder._se_v1("").intern()).append(h.secureFlag).toString();
            SafeLog.i(key, output);
            return !h.secureFlag;
        }

        SafeLog.i(key, StringDecoder._se_v1("").intern());

        return true;
    }

    public void b(Ma event)
    {
        String eventName = StringDecoder._se_v1("").intern();
        String key = StringDecoder._se_v1("").intern();
        try
        {
            if (a())
                return;
            if (event.f() == null)
                return;

            a(event);
            long time = System.currentTimeMillis();
            String id = event.l();

            if (a == null)
                return;

            Long stamp = a.get(id);
            if (stamp == null)
            {
                stamp = Long.valueOf(0);
                a.put(id, stamp);
            }

            // report at most once per second per event, except for the first one
            if ((this.e) || (time - stamp.longValue() > 1000L))
            {
                long diff = time - Long.parseLong(event.f());

                a(event, diff);
                LinkedHashMap<String, String> map = DeviceInfo.a(event);
                a(id, map);

                ReportClient.instance.log(1, eventName, map);
                ReportClient.instance.log(0, eventName, map);

                this.e = false;
                SafeLog.i(key, map.toString());

                a.put(id, Long.valueOf(time));

                if (this.j.containsKey(id))
                {
                    this.j.remove(id);
                }
            }

        }
        catch (Exception e)
        {
            Log.e(key, StringDecoder._se_v1("").intern());
        }
    }

    public final void a(Ma event, long elapsed)
    {
        event.e(String.valueOf(elapsed));
        event.m(this.h.packageName);
        event.c(this.h.b);
        event.p(this.h.c);
        event.b(this.h.d);
        event.l(DeviceInfo.getNetworkOperator(this.g));
        event.h(DeviceInfo.getModel());
        event.i(DeviceInfo.d());
        event.a(DeviceInfo.getOsVersion());
        event.g(DeviceInfo.b());
        event.n(DeviceInfo.e());
        event.f(this.h.countryCode);
        event.j("");
        event.o(this.f);
        event.k(DeviceInfo.getNetworkType(this.g));
    }

    public void a(String key)
    {
        if (this.f == null)
        {
            this.f = UUID.randomUUID().toString();
        }
        Timer obj = b.get(key);
        if (obj == null)
        {
            obj = new Timer();
            obj.schedule(new ReportFlushTask(), 0L, 5000L);
            b.put(key, obj);

            String msg = StringDecoder._se_v1("").intern()
                    + obj
                    + StringDecoder._se_v1("").intern()
                    + key;
            SafeLog.i(StringDecoder._se_v1("").intern(), msg);
        }
        if (this.j.containsKey(key))
        {
            this.j.remove(key);
        }
    }

    public void b(String key)
    {
        if (this.f != null)
        {
            this.f = null;
        }
        this.e = true;
        a.clear();
        Timer obj = b.get(key);
        if (obj != null)
        {
            if (!a())
            {
                ReportClient.instance.flush();
            }
            String msg = StringDecoder._se_v1("").intern()
                    + obj
                    + StringDecoder._se_v1("").intern()
                    + key;
            SafeLog.i(StringDecoder._se_v1("").intern(), msg);
            obj.cancel();
            b.remove(key);
        }
    }

    // Checks whether the service handling the intent belongs to a system app
    public boolean b(Context context) {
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
                if ((appInfo.flags & 0x1) != 0) {
                    isSystemInteval = true;
                }
            }
            catch (Exception e)
            {
                SafeLog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e);
            }
        }
        String key = StringDecoder._se_v1("").intern();
        if ((isSystemInteval) && (this.h != null))
        {
            String msg = LogPrefix.newBuilder(StringDecoder._se_v1("").intern()).append(this.h.secureFlag).toString();
            SafeLog.i(key, msg);
            return a();
        }
        return false;
    }
}
