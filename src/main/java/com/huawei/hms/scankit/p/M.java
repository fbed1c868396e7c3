package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.PrefsStore;
import com.huawei.hms.scankit.support.WorkKeyStore;
import com.huawei.hms.scankit.support.CipherFacade;
import com.huawei.hms.scankit.support.AppContext;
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
        String deviceId = WorkKeyStore.getInstance().getValue();
        String encryptData = PrefsStore.getString(AppContext.getContext(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), "");
        return CipherFacade.getInstance().getCipher(CipherFacade.Algorithm.AES_128_BYTE).decrypt(deviceId, encryptData);
    }

    // Encrypts the current value and stores it
    private void c()
    {
        String deviceId = WorkKeyStore.getInstance().getValue();
        String encryptData = CipherFacade.getInstance().getCipher(CipherFacade.Algorithm.AES_128_BYTE).encryptText(deviceId, this.c);
        PrefsStore.putString(AppContext.getContext(), StringDecoder._se_v1("").intern(),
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
