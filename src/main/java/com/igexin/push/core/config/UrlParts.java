/*
 * Holds the pieces of an address (host, port, path, scheme and a token) and the fields of a
 * start-app action as a bean on BaseActionBean. host, port and path start empty, while scheme,
 * appId and startFlag start from decoded strings; every accessor is private, so outside code uses
 * the public fields.
 */
package com.igexin.push.core.config;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

public final class UrlParts extends BaseActionBean {

    public String host = "";
    public String port = "";
    public String path = "";
    public String scheme = StringDecoder._se_v1("").intern();
    /**
     * token is the only private field and its accessors are private too, so only code inside this
     * class can read or set it.
     */
    private String token;
    // start-app action: the app id, the start flag, the package to launch and the action run when it cannot start
    public String appId = StringDecoder._se_v1("").intern();
    public String startFlag = StringDecoder._se_v1("").intern();
    public String packageName;
    public String failedActionId;

    private void setScheme(String scheme) {
        this.scheme = scheme;
    }


    private String getQuery() {
        return path;
    }

    private void setQuery(String scheme) {
        this.path = scheme;
    }

    private String getHost() {
        return host;
    }

    private void setHost(String scheme) {
        this.host = scheme;
    }

    private String getScheme() {
        return scheme;
    }

    private String getPath() {
        return port;
    }

    private void setPath(String inPath) {
        this.port = inPath;
    }


    private String getToken() {
        return token;
    }

    private void setToken(String inToken) {
        this.token = inToken;
    }
}
