/*
 * Fetches an encrypted config from a URL asynchronously, decrypts it with a key derived from a
 * Base64 key string, and hands the plaintext JSON text to a callback. A response resets the shared
 * retry counter. A transport failure retries the same fetch up to three times, with growing
 * sleeps. Decryption errors are only logged, and the callback is then not called.
 */
package com.getui.gtc.http;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Call;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.i.logging.LogFacade;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public final class EncryptedConfigFetcher {
    /**
     * Shared by every fetch: a response to any of them resets it, and once it reaches 3, later
     * failures are not retried until some response arrives.
     */
    private static int retryCount;

    public static void fetch(final String url, final String key, final ResultCallback callback) {
        Request request = new Request.Builder().url(url).method(StringDecoder._se_v1("").intern())
                .tag(StringDecoder._se_v1("").intern()).build();
        HttpClientHolder.httpClient.newCall(request).enqueue(new Call.Callback() {
            @Override
            public final void onResponse(Call call, Response response) {
                //成功就重置重试次数
                retryCount = 0;

                byte[] returnData = response.getBody();

                try {
                    // The same key bytes feed both the secret key and, through a digest, the IV,
                    // so the IV is fixed for a given key.
                    byte[] keyBytes = Base64.decode(key, Base64.NO_WRAP);

                    String keyAlgorithm = StringDecoder._se_v1("").intern();
                    //使用密钥封装数据密钥(keyBytes),生成具体解密的密钥
                    SecretKey secretKey = CryptTools.wrapperKey(keyAlgorithm, keyBytes);

                    String digestAlgorithm = StringDecoder._se_v1("").intern();
                    byte[] iv = CryptTools.digest(digestAlgorithm, keyBytes);
                    //初始向量(IV)
                    IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
                    //使用具体解密的密钥(secretKey)、初始向量(IV)，对待解密数据进行解密
                    byte[] result = CryptTools.decrypt(StringDecoder._se_v1("").intern(), secretKey,
                            ivParameterSpec, returnData);
                    // Decoded with the platform default charset.
                    String jsonString = new String(result);
                    LogFacade.debug(StringDecoder._se_v1("").intern() + call.request().url()
                            + StringDecoder._se_v1("").intern() + jsonString);
                    if (callback != null) {
                        callback.onResult(jsonString);
                    }
                } catch (Throwable t) {
                    LogFacade.warn(t);
                }
            }

            @Override
            public final void onFailure(Call call, Exception e) {
                LogFacade.warn(StringDecoder._se_v1("").intern() + call.request().url());
                LogFacade.warn(e);

                //3次重试
                if (retryCount < 3) {
                    ++retryCount;
                    try {
                        // Blocks the failure callback's thread for 5 s, then 10 s, then 15 s, so
                        // three retries wait 30 s in all before the fourth attempt.
                        Thread.sleep(5000 * retryCount);
                    } catch (InterruptedException ignore) {
                    }
                    fetch(url, key, callback);
                }
            }
        });
    }

    public interface ResultCallback {
        void onResult(String config);
    }
}
