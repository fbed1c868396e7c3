package com.huawei.hms.scankit.p;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.LinkedHashMap;

public class qa {

    public String a;

    public F b;

    public qa(String key) {
        this.a = key;
        this.b = new F(key);
        B.a().a(this.a, this.b);
    }

    public void a(D record) {
        String message = Oa.a(StringDecoder._se_v1("").intern()) + this.a;
        String tag = StringDecoder._se_v1("").intern();
        T.b(tag, message);
        if (record == null) {
            T.c(tag, StringDecoder._se_v1("").intern());
            this.b.a((D) null);
            return;
        }
        this.b.a(record);
    }

    public void b(D record) {
        String message = Oa.a(StringDecoder._se_v1("").intern()) + this.a;
        String tag = StringDecoder._se_v1("").intern();
        T.b(tag, message);
        if (record == null) {
            this.b.b(null);
            T.c(tag, StringDecoder._se_v1("").intern());
            return;
        }
        this.b.b(record);
    }

    public void a(int type, String content, LinkedHashMap<String, String> params) {
        LinkedHashMap<String, String> extras;
        String tag = StringDecoder._se_v1("").intern();
        T.a(tag, StringDecoder._se_v1("").intern(), new Object[]{this.a, Integer.valueOf(type)});
        String separator = StringDecoder._se_v1("").intern();
        if (l.a(content) || !c(type)) {
            T.c(tag, Oa.a(StringDecoder._se_v1("").intern()) + this.a + separator + type);
            return;
        }
        if (!l.a(params)) {
            T.c(tag, Oa.a(StringDecoder._se_v1("").intern()) + this.a + separator + type);
            extras = null;
        } else {
            extras = params;
        }
        pa.a().a(this.a, type, content, extras);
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
        T.c(tag, message);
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
        T.a(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), new Object[]{this.a, Integer.valueOf(type)});
        pa.a().a(this.a, type);
    }
}
