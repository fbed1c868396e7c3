/*
 * Builds a URL string from baseUrl, optionally appending CoreConfig.urlSuffix and then the current
 * session parameter, each joined by one of two decoded separators.
 */
package com.igexin.push.core.config;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.ClientSession;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.extension.mod.BaseActionBean;

/**
 * URL创建实体
 */
public final class UrlBuilder extends BaseActionBean {
    public String baseUrl;
    public boolean useSuffix;
    public boolean useParam;
    public String param;

    private String getParam() {
        return this.param;
    }

    private void setBaseUrl(String url) {
        this.baseUrl = url;
    }


    private String getBaseUrl() {
        return baseUrl;
    }

    private void setParam(String param) {
        this.param = param;
    }


    private void enableSuffix() {
        this.useSuffix = true;
    }


    private void enableParam() {
        this.useParam = true;
    }

    private boolean isUseSuffix() {
        return useSuffix;
    }

    private boolean isUseParam() {
        return useParam;
    }


    /**
     * With both flags off baseUrl is returned as is, even if null; when useSuffix is set, or a
     * session parameter is appended, baseUrl must be non-null since indexOf is called on it.
     */
    public final String build() {
        String toUrl = baseUrl;
        if (useSuffix) {
            // The separator is chosen by whether a decoded marker occurs past the first character;
            // a match at index 0 counts as absent.
            if (toUrl.indexOf(StringDecoder._se_v1("").intern()) > 0) {
                toUrl += StringDecoder._se_v1("").intern() + CoreConfig.urlSuffix;
            } else {
                toUrl += StringDecoder._se_v1("").intern() + CoreConfig.urlSuffix;
            }
        }

        if (useParam) {
            ClientSession.Holder.getInstance();
            String sessionParam = ClientSession.getParam();
            // A null session parameter leaves the URL unchanged; the suffix step runs first, so
            // its text is already part of the marker check below.
            if (sessionParam != null) {
                if (toUrl.indexOf(StringDecoder._se_v1("").intern()) > 0) {
                    toUrl += StringDecoder._se_v1("").intern() + sessionParam;
                } else {
                    toUrl += StringDecoder._se_v1("").intern() + sessionParam;
                }
            }
        }
        return toUrl;
    }


}
