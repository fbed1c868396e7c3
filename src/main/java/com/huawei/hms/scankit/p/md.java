package com.huawei.hms.scankit.p;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class md extends gd {

    private static final Pattern g = Pattern.compile(StringDecoder._se_v1("").intern(), Pattern.CASE_INSENSITIVE);

    private static int c(String type) {
        if (type == null) {
            return 0;
        }
        if (type.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {
            return 2;
        }
        if (type.equalsIgnoreCase(StringDecoder._se_v1("").intern()) |
                type.equalsIgnoreCase(StringDecoder._se_v1("").intern()) |
                type.equalsIgnoreCase(StringDecoder._se_v1("").intern()) |
                type.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {
            return 1;
        } else if (type.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {
            return 3;
        }

        return 0;
    }

    @Override
    public HmsScan b(com.huawei.hms.scankit.aiscan.common.x result) {
        String text = gd.a(result);
        if (TextUtils.isEmpty(text)) {
            return null;
        } else {
            Matcher matcher = g.matcher(text);
            if (matcher.find() && matcher.start() == 0) {
                text = text.substring(5);
                String terminator = StringDecoder._se_v1("").intern();
                if (!text.endsWith(terminator)) {
                    text = text + terminator;
                }

                String ssid = gd.b(StringDecoder._se_v1("").intern(), text, ';', false);
                if (ssid != null && !ssid.isEmpty()) {
                    String password = gd.b(StringDecoder._se_v1("").intern(), text, ';', false);
                    String securityType = gd.b(StringDecoder._se_v1("").intern(), text, ';', false);
                    String display = ssid + (password != null && !password.isEmpty() ? StringDecoder._se_v1("").intern() + password : "");
                    HmsScan.WiFiConnectionInfo info = new HmsScan.WiFiConnectionInfo(ssid, password, c(securityType));
                    return new HmsScan(result.i(), gd.a(result.b()), display, HmsScan.WIFI_CONNECT_INFO_FORM, result.g(), gd.a(result.h()), null, new com.huawei.hms.scankit.F(info));
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

}
