package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Parses URL scan results.
public final class bd extends gd {
    private static final Pattern g = Pattern.compile(StringDecoder._se_v1("").intern(), 2);
    private static final Pattern h = Pattern.compile(StringDecoder._se_v1("").intern(), 2);

    @Override
    public HmsScan b(com.huawei.hms.scankit.aiscan.common.x result) {
        String text = gd.a(result);
        if (!g.matcher(text).matches()) {
            return null;
        }
        Matcher matcher = h.matcher(text);
        if (matcher.matches()) {
            text = text.substring(0, 4) + StringDecoder._se_v1("").intern() + matcher.group(1);
        }
        String url = gd.a(text);
        if (url.length() == 7) {
            return null;
        }
        HmsScan.LinkUrl linkUrl = new HmsScan.LinkUrl("", url);
        return new HmsScan(result.i(), gd.a(result.b()), url, HmsScan.URL_FORM, result.g(), gd.a(result.h()), null, new com.huawei.hms.scankit.F(linkUrl));
    }
}
