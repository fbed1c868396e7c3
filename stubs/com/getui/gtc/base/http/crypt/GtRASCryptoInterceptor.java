// Stand-in for the vendor's GtRAS crypto envelope of GTC requests (its RSA/AES format is the server's protocol, which
// can't be had): it passes the request and the answer through unchanged.
package com.getui.gtc.base.http.crypt;

import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.Response;

import java.io.IOException;

public class GtRASCryptoInterceptor implements Interceptor {
    public GtRASCryptoInterceptor(String publicKey, String keyId) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
