/*
 * Hands out a UrlProvider per mediaUrl, caching each in a concurrent map so repeat calls with a
 * key get the same instance; one particular key yields an AssetUrlProvider and others a
 * ServiceVerifier.
 */
package com.huawei.updatesdk.grs;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VerifierFactory {

    private static final Map<String, UrlProvider> verifiers = new ConcurrentHashMap<>();

    public static UrlProvider getVerifier(String mediaUrl) {

        // An empty key gets a new, uncached ServiceVerifier on every call.
        if (TextUtils.isEmpty(mediaUrl)) {
            return new ServiceVerifier();
        }

        if (verifiers.containsKey(mediaUrl)) {
            return verifiers.get(mediaUrl);
        }

        UrlProvider provider = null;
        String fileName = StringDecoder._se_v1("").intern();
        if (fileName.equals(mediaUrl)) {
            provider = new AssetUrlProvider();
        } else {
            provider = new ServiceVerifier();
        }
        verifiers.put(mediaUrl, provider);
        return verifiers.get(mediaUrl);
    }
}
