package com.igexin.push.config;

import com.igexin.push.core.CoreConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The server addresses the SDK uses. None is built in: the app (or a test) sets them, e.g. to a server on
 * this machine, through {@link #setXfrAddress} and the fields below.
 */
public final class SDKUrlConfig {
    private static volatile String[] xfrAddress = new String[0];
    private static volatile String[] idcConfigUrl = new String[0];
    public static volatile String connectAddress;
    public static volatile String biUploadServiceUrl;

    private SDKUrlConfig() {
    }

    public static void setXfrAddress(String... addresses) {
        xfrAddress = addresses;
        connectAddress = addresses.length > 0 ? addresses[0] : null;
    }

    public static String[] getXfrAddress() {
        return xfrAddress;
    }

    public static boolean hasMultipleXfr() {
        return xfrAddress.length > 1;
    }

    /** A fresh list of the default addresses (callers change it). */
    public static List<String> getDefaultXfrList() {
        return new ArrayList<>(Arrays.asList(xfrAddress));
    }

    public static String getConnectAddress() {
        return connectAddress;
    }

    public static String getBiUploadServiceUrl() {
        return biUploadServiceUrl;
    }

    public static String[] getIdcConfigUrl() {
        return idcConfigUrl;
    }

    public static void setIdcConfigUrl(String[] urls) {
        idcConfigUrl = urls;
    }

    public static void setLocation(String location) {
        CoreConfig.location = location;
    }
}
