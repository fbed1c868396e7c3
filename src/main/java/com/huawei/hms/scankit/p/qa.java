package com.huawei.hms.scankit.p;

import org.json.JSONObject;
import com.huawei.hms.scankit.support.InputChecker;
import com.huawei.hms.scankit.support.EventReporter;
import com.huawei.hms.scankit.support.CacheHolder;
import android.text.TextUtils;

import com.huawei.hms.scankit.support.ReportLogger;
import com.huawei.hms.scankit.support.LogPrefix;
import apkmanager.stringen.v1.StringDecoder;

import java.util.LinkedHashMap;

public class qa {

    public String a;

    public F b;

    public qa(String key) {
        this.a = key;
        this.b = new F(key);
        CacheHolder.getInstance().putGroup(this.a, this.b);
    }

    public void a(D record) {
        String message = LogPrefix.newBuilder(StringDecoder._se_v1("").intern()) + this.a;
        String tag = StringDecoder._se_v1("").intern();
        ReportLogger.i(tag, message);
        if (record == null) {
            ReportLogger.w(tag, StringDecoder._se_v1("").intern());
            this.b.a((D) null);
            return;
        }
        this.b.a(record);
    }

    public void b(D record) {
        String message = LogPrefix.newBuilder(StringDecoder._se_v1("").intern()) + this.a;
        String tag = StringDecoder._se_v1("").intern();
        ReportLogger.i(tag, message);
        if (record == null) {
            this.b.b(null);
            ReportLogger.w(tag, StringDecoder._se_v1("").intern());
            return;
        }
        this.b.b(record);
    }

    public void a(int type, String content, LinkedHashMap<String, String> params) {
        LinkedHashMap<String, String> extras;
        String tag = StringDecoder._se_v1("").intern();
        ReportLogger.d(tag, StringDecoder._se_v1("").intern(), new Object[]{this.a, Integer.valueOf(type)});
        String separator = StringDecoder._se_v1("").intern();
        if (InputChecker.isNotOverLimit(content) || !c(type)) {
            ReportLogger.w(tag, LogPrefix.newBuilder(StringDecoder._se_v1("").intern()) + this.a + separator + type);
            return;
        }
        if (!InputChecker.checkMapSize(params)) {
            ReportLogger.w(tag, LogPrefix.newBuilder(StringDecoder._se_v1("").intern()) + this.a + separator + type);
            extras = null;
        } else {
            extras = params;
        }
        EventReporter.getInstance().reportWithExtras(this.a, type, content, extras == null ? new JSONObject() : new JSONObject(extras));
    }

    private boolean c(int type) {
        String tag = StringDecoder._se_v1("").intern();
        String message;
        if (type == 2) {
            if (StringDecoder._se_v1("").intern().equals(this.a)) {
                return true;
            }
            message = StringDecoder._se_v1("").intern();
        } else {
            D record = b(type);
            if (record != null && !TextUtils.isEmpty(record.p())) {
                return true;
            }
            message = StringDecoder._se_v1("").intern() + type;
        }
        ReportLogger.w(tag, message);
        return false;
    }

    private D b(int type) {
        if (type == 0) {
            return this.b.b();
        }
        if (type == 1) {
            return this.b.a();
        }
        if (type == 2) {
            return this.b.c();
        }
        if (type != 3) {
            return null;
        }
        return this.b.d();
    }

    public void a(int type) {
        ReportLogger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), new Object[]{this.a, Integer.valueOf(type)});
        EventReporter.getInstance().report(this.a, type);
    }
}
