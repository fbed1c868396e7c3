/*
 * Decides whether a URL's host matches one of a fixed list of domain values. isTrustedUrl walks
 * trustedHosts and calls matchesDomain for each entry. matchesDomain gets the host through
 * getHost, cuts its trailing labels with lastLabels, and compares CipherFacade digests with the
 * entry. Failures along the way are logged and give false or null rather than an exception.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.DebugMode;
import android.text.TextUtils;
import android.webkit.URLUtil;

import apkmanager.stringen.v1.StringDecoder;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

/**
 * Domain related utility for trusted domain judgment.
 */
public class DomainChecker {

    // Returns the last num dot-separated labels of host, or "" if host has fewer labels
    public static String lastLabels(String host, int num) {
        // An empty host or a count of zero or less returns host unchanged, so a null host stays
        // null.
        if (TextUtils.isEmpty(host) || num <= 0) {
            ReportLogger.i(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            return host;
        }
        // split takes a regular expression and drops trailing empty pieces, so the label count can
        // be smaller than the raw number of separators.
        String[] sublabels = host.split(StringDecoder._se_v1("").intern());
        if (sublabels.length < num) {
            return "";
        }

        // With labels A, B, C and num 2, the start index is 3 - 2 = 1, so the result is B, then
        // the separator string and C. With num 4 the method returns an empty string instead.
        StringBuffer sb = new StringBuffer();
        sb.append(sublabels[sublabels.length - num]);
        for (int i = 1; i < num; i++) {
            sb.append(StringDecoder._se_v1("").intern())
                    .append(sublabels[sublabels.length - num + i]);
        }
        return sb.toString();
    }

    /**
     * Entries are compared with CipherFacade digests of hosts, not with plain host names.
     */
    public static final String[] trustedHosts = new String[] {
            StringDecoder._se_v1("").intern()
            , StringDecoder._se_v1("").intern()
            , StringDecoder._se_v1("").intern()
            , StringDecoder._se_v1("").intern()
            , StringDecoder._se_v1("").intern()
            , StringDecoder._se_v1("").intern()
            , StringDecoder._se_v1("").intern()
            , StringDecoder._se_v1("").intern()
            , StringDecoder._se_v1("").intern()
            , StringDecoder._se_v1("").intern()
            , StringDecoder._se_v1("").intern()
            , StringDecoder._se_v1("").intern()
            , StringDecoder._se_v1("").intern()
            , };

    public static boolean matchesDomain(String url, String domain, int subLabels) {
        String urlHost = getHost(url);
        // getHost returns null for non-network URLs and for parse failures, so those URLs are
        // rejected here.
        if (TextUtils.isEmpty(urlHost) || TextUtils.isEmpty(domain)) {
            ReportLogger.e(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            return false;
        }

        // Extract last labels of subLabels
        String subUrlHost = lastLabels(urlHost, subLabels);
        if (TextUtils.isEmpty(subUrlHost)) {
            ReportLogger.e(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            return false;
        }

        // If both are the same, then it is a match
        if (domain.equals(CipherFacade.getInstance().digest(urlHost))) {
            return true;
        }

        // If sub labels equal, further check the rest of the host
        if (!domain.equals(CipherFacade.getInstance().digest(subUrlHost))) {
            return false;
        }

        try {
            // compareLabel is the part of the host before the matched suffix. It must end with a
            // fixed string and fully match a regular expression, because String.matches tests the
            // whole string.
            String compareLabel = urlHost.substring(0,
                    urlHost.length() - subUrlHost.length());
            return compareLabel.endsWith(StringDecoder._se_v1("").intern()) && compareLabel
                    .matches(StringDecoder._se_v1("").intern());
        } catch (IndexOutOfBoundsException e) {
            ReportLogger.e(StringDecoder._se_v1("").intern()
                    , LogPrefix.newBuilder(StringDecoder._se_v1("").intern())
                    .append(e.getMessage()).toString());
        } catch (Exception e) {
            ReportLogger.e(StringDecoder._se_v1("").intern()
                    , LogPrefix.newBuilder(StringDecoder._se_v1("").intern())
                    .append(e.getMessage()).toString());
        }

        return false;
    }

    public static String getHost(String url) {
        // Null or empty input is returned as it is.
        if (TextUtils.isEmpty(url)) {
            ReportLogger.i(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            return url;
        }
        try {
            // URLUtil.isNetworkUrl is true only for http and https URLs, so other schemes give
            // null.
            if (URLUtil.isNetworkUrl(url)) {
                String lower = url.toLowerCase(Locale.US);
                // The URL is lowercased with Locale.US so that the prefix test does not depend on
                // the device locale.
                if (lower.startsWith(StringDecoder._se_v1("").intern())) {
                    ReportLogger.e(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern());

                    return null;
                } else {
                    // URI.getHost can itself return null, for example when the authority is not a
                    // valid server name.
                    return (new URI(url)).getHost();
                }
            } else {
                ReportLogger.e(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
                return null;
            }
        } catch (URISyntaxException e) {
            ReportLogger.e(StringDecoder._se_v1("").intern(),
                    LogPrefix.newBuilder(StringDecoder._se_v1("").intern())
                    .append(e.getMessage()).toString());
        }
        return null;
    }

    /**
     * Utility to check if the url is in trusted list
     *
     * @param url url
     * @return boolean true means it is in the white list
     */
    public static boolean isTrustedUrl(String url) {
        // When DebugMode.ENABLED is set, every check is skipped and any URL is accepted, including
        // null.
        if (DebugMode.ENABLED) {
            return true;
        }

        for (String host : trustedHosts) {
            // The 2 makes matchesDomain compare the last two labels of the host with each entry.
            if (matchesDomain(url, host, 2)) {
                return true;
            }
        }
        return false;
    }
}
