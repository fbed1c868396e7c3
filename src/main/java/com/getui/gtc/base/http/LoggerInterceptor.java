/*
 * Logs the method and URL at debug before passing the request on, then the URL and status code
 * when the answer comes back. If proceed throws, the exception propagates and the second line is
 * not logged.
 */
package com.getui.gtc.base.http;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.log.Logger;

import java.io.IOException;

/** Logs each request's URL and its answer's status. */
public class LoggerInterceptor implements Interceptor {
    private final Logger logger;

    public LoggerInterceptor(Logger logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logger.d(request.method + StringDecoder._se_v1("").intern() + request.url());
        Response response = chain.proceed(request);
        logger.d(request.url() + StringDecoder._se_v1("").intern() + response.code);
        return response;
    }
}
