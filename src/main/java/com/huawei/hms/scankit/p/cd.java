package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;

// Parses ISBN numbers from EAN-13 results.
public final class cd extends gd {
    @Override
    public HmsScan b(com.huawei.hms.scankit.aiscan.common.x result) {
        if (gd.a(result.b()) != HmsScanBase.EAN13_SCAN_TYPE) {
            return null;
        }
        String text = gd.a(result);
        if (text.length() != 13) {
            return null;
        }
        if (!text.startsWith(StringDecoder._se_v1("").intern()) && !text.startsWith(StringDecoder._se_v1("").intern())) {
            return null;
        }
        return new HmsScan(result.i(), gd.a(result.b()), text, HmsScan.ISBN_NUMBER_FORM, result.g(), gd.a(result.h()), null, null);
    }
}
