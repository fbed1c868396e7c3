package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class Wd implements qd {

    private final Sd a = new Sd();

    @Override
    public bb a(String contents, BarcodeFormat barcodeFormat, int width, int height, Map<ke, ?> map) throws WriterException {
        if (barcodeFormat == BarcodeFormat.l) {
            return this.a.a("" + contents, BarcodeFormat.h, width, height, map);
        }
        throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + barcodeFormat);
    }

}
