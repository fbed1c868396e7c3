/*
 * Helpers shared by the config readers: mapping a location or app id to a route policy,
 * normalizing lookup paths, and reading a whole stream into a string. getRoutePolicy tries an
 * exact match on location first and only then scans the app id for markers. normalizePath is
 * applied to every key, so params and reader lookups agree on one form.
 */
package com.huawei.agconnect.config.a;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.agconnect.AGCRoutePolicy;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public final class ConfigUtils {
    


    public static AGCRoutePolicy getRoutePolicy(String location, String appId) {
        if (location != null) {
            // The hash only picks a candidate case and equals confirms it. A hash match with
            // different text breaks out and falls through to the app id checks.
            switch (location.hashCode()) {
                case 2155:
                    if (location.equals(StringDecoder._se_v1("").intern())) {
                        return AGCRoutePolicy.CHINA;
                    }
                    break;

                case 2177:
                    if (location.equals(StringDecoder._se_v1("").intern())) {
                        return AGCRoutePolicy.GERMANY;
                    }
                    break;

                case 2627:
                    if (location.equals(StringDecoder._se_v1("").intern())) {
                        return AGCRoutePolicy.RUSSIA;
                    }
                    break;

                case 2644:
                    if (location.equals(StringDecoder._se_v1("").intern())) {
                        return AGCRoutePolicy.SINGAPORE;
                    }
                    break;

                default:
                    break;
            }
        }

        // The markers are checked in a fixed order and the first one contained wins, so an app id
        // holding two markers maps to the earlier policy. Null for both inputs gives UNKNOWN.
        if (appId != null) {
            if (appId.contains(StringDecoder._se_v1("").intern())) {
                return AGCRoutePolicy.CHINA;
            }
            if (appId.contains(StringDecoder._se_v1("").intern())) {
                return AGCRoutePolicy.GERMANY;
            }
            if (appId.contains(StringDecoder._se_v1("").intern())) {
                return AGCRoutePolicy.RUSSIA;
            }
            if (appId.contains(StringDecoder._se_v1("").intern())) {
                return AGCRoutePolicy.SINGAPORE;
            }
        }
        return AGCRoutePolicy.UNKNOWN;
    }

    /**
     * Decodes with the named encoding, throwing UnsupportedEncodingException if it is unknown. The
     * stream is left open for the caller.
     */
    public static String readString(InputStream stream, String encoding)
            throws UnsupportedEncodingException, IOException {
        StringWriter writer = new StringWriter();
        ConfigUtils.copy(new InputStreamReader(stream, encoding), writer);
        return writer.toString();
    }

    /**
     * Strips every leading '/' and prepends a fixed prefix. For example, "//client/id" becomes the
     * prefix followed by "client/id", and an empty path gives the prefix alone. A null path throws
     * on length().
     */
    public static String normalizePath(String path) {
        int i = 0;
        int n = path.length();
        if (n > 0) {
            while (i < n && path.charAt(i) == '/') {
                ++i;
            }
        }
        return StringDecoder._se_v1("").intern() + path.substring(i);
    }

    /**
     * Keys that differ only in leading slashes collapse into one entry; which value survives
     * follows the source map's iteration order.
     */
    public static Map<String, String> normalizeKeys(Map<String, String> map) {
        Map<String, String> normalizedMap = new HashMap<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            normalizedMap.put(normalizePath(entry.getKey()), entry.getValue());
        }
        return normalizedMap;
    }

    /**
     * Ignores null, and logs a failing close instead of rethrowing it.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
    }

    public static void copy(Reader input, Writer output) throws IOException {
        char[] buffer = new char[4096];
        ConfigUtils.copy(input, output, buffer);
    }

    public static void copy(Reader input, Writer output, char[] buffer)
            throws IOException {
        int readNum;
        // Writes only the readNum chars just read, so a short final read does not copy stale
        // buffer contents.
        while ((readNum = input.read(buffer)) != -1) {
            output.write(buffer, 0, readNum);
        }
    }
}
