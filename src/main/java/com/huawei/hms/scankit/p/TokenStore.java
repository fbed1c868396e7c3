/*
 * Keeps one token in memory, backed by an encrypted entry in shared preferences. Reads load and
 * decrypt the stored value lazily; writes set the in-memory value and then store it encrypted.
 * Both paths hold the same lock, so a read waits until a concurrent save has finished.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.PrefsStore;
import com.huawei.hms.scankit.support.WorkKeyStore;
import com.huawei.hms.scankit.support.CipherFacade;
import com.huawei.hms.scankit.support.AppContext;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

public class TokenStore
{
    /**
     * The shared instance; the lock and the cached token belong to it.
     */
    public static TokenStore instance = new TokenStore();
    public final Object lock = new Object();
    public String token = null;

    // Reads the stored value and decrypts it
    private String loadToken()
    {
        String workKey = WorkKeyStore.getInstance().getValue();
        // An absent entry comes back as the empty default passed here, and that value is then
        // handed to decrypt.
        String encryptData = PrefsStore.getString(AppContext.getContext(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), "");
        return CipherFacade.getInstance().getCipher(CipherFacade.Algorithm.AES_128_BYTE).decrypt(workKey, encryptData);
    }

    // Encrypts the current value and stores it
    private void saveToken()
    {
        String workKey = WorkKeyStore.getInstance().getValue();
        String encryptData = CipherFacade.getInstance().getCipher(CipherFacade.Algorithm.AES_128_BYTE).encryptText(workKey, this.token);
        PrefsStore.putString(AppContext.getContext(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), encryptData);
    }

    public String getToken()
    {
        String token;

        synchronized (this.lock)
        {
            // Null and empty both count as not loaded, so an empty token triggers a fresh read
            // from storage on every call.
            if (TextUtils.isEmpty(this.token))
            {
                this.token = loadToken();
            }
            token = this.token;
        }

        return token;
    }

    public void setToken(String token)
    {
        synchronized (this.lock)
        {
            // Assigned before saving because saveToken encrypts this.token, not the argument.
            this.token = token;
            saveToken();
            return;
        }
    }
}
