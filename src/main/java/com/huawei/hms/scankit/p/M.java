package com.huawei.hms.scankit.p;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

public class M
{
    public static M a = new M();
    public final Object b = new Object();
    public String c = null;

    // Reads the stored value and decrypts it
    private String b()
    {
        String deviceId = aa.a().c();
        String encryptData = da.b(com.huawei.hms.scankit.p.b.a(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), "");
        return s.a().a(((s.a) null).a).a(deviceId, encryptData);
    }

    // Encrypts the current value and stores it
    private void c()
    {
        String deviceId = aa.a().c();
        String encryptData = s.a().a(((s.a) null).a).b(deviceId, this.c);
        da.a(com.huawei.hms.scankit.p.b.a(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), encryptData);
    }

    public String a()
    {
        String token;

        synchronized (this.b)
        {
            if (TextUtils.isEmpty(this.c))
            {
                this.c = b();
            }
            token = this.c;
        }

        return token;
    }

    public void a(String token)
    {
        synchronized (this.b)
        {
            this.c = token;
            c();
            return;
        }
    }
}
