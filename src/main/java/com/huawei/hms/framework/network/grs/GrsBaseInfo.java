package com.huawei.hms.framework.network.grs;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/** The routing facts of one GRS query: app name and the service, registration and issue countries. */
public class GrsBaseInfo {
    private String appName;
    private String serCountry;
    private String regCountry;
    private String issueCountry;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getSerCountry() {
        return serCountry;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public String getRegCountry() {
        return regCountry;
    }

    public void setRegCountry(String regCountry) {
        this.regCountry = regCountry;
    }

    public String getIssueCountry() {
        return issueCountry;
    }

    public void setIssueCountry(String issueCountry) {
        this.issueCountry = issueCountry;
    }

    /** The query parameters of the set fields, joined with '&' (app name first unless given). */
    public String getGrsReqParamJoint(boolean encode, boolean withPackage, String appName, Context context) {
        StringBuilder joint = new StringBuilder();
        append(joint, StringDecoder._se_v1("").intern(), TextUtils.isEmpty(appName) ? this.appName : appName, encode);
        append(joint, StringDecoder._se_v1("").intern(), serCountry, encode);
        append(joint, StringDecoder._se_v1("").intern(), regCountry, encode);
        append(joint, StringDecoder._se_v1("").intern(), issueCountry, encode);
        if (withPackage && context != null) {
            append(joint, StringDecoder._se_v1("").intern(), context.getPackageName(), encode);
        }
        return joint.toString();
    }

    /** A key for caching answers to queries with these facts. */
    public String getGrsParasKey(boolean encode, boolean withPackage, Context context) {
        return getGrsReqParamJoint(encode, withPackage, null, context);
    }

    /** A tag that tells apart in-flight queries with these facts. */
    public String getGrsParasTag(boolean encode, boolean withPackage, Context context) {
        return getGrsParasKey(encode, withPackage, context);
    }

    private static void append(StringBuilder joint, String name, String value, boolean encode) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (joint.length() > 0) {
            joint.append('&');
        }
        joint.append(name).append('=').append(encode ? Uri.encode(value) : value);
    }
}
