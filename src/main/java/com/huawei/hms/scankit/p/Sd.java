package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class Sd extends Xd {
    @Override
    public bb a(String str, BarcodeFormat barcodeFormat, int width, int height, Map<ke, ?> map) throws WriterException {
        if (barcodeFormat == BarcodeFormat.h) {
            return super.a(str, barcodeFormat, width, height, map);
        }
        throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + barcodeFormat);
    }

    @Override
    public boolean[] a(String str) {
        int length = str.length();
        if (length != 12) {
            if (length == 13) {
                try {
                    if (!Fb.a((CharSequence) str)) {
                        throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
                    }
                } catch (com.huawei.hms.scankit.aiscan.common.a e) {
                    throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
                }
            } else {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + length);
            }
        } else {
            try {
                str = str + Fb.b(str);
            } catch (com.huawei.hms.scankit.aiscan.common.a e) {
                throw new IllegalArgumentException(e);
            }
        }
        int digit = Character.digit(str.charAt(0), 10);
        // The first digit selects which left-half digits use the second code set
        int parities = vb.h[digit];
        boolean[] result = new boolean[95];
        int pos = Vd.a(result, 0, Fb.a_3, true) + 0;
        for (int i = 1; i <= 6; i++) {
            int code = Character.digit(str.charAt(i), 10);
            if (((parities >> (6 - i)) & 1) == 1) {
                code += 10;
            }
            pos += Vd.a(result, pos, Fb.e[code], false);
        }
        int rightPos = pos + Vd.a(result, pos, Fb.b, false);
        for (int i = 7; i <= 12; i++) {
            rightPos += Vd.a(result, rightPos, Fb.d_3[Character.digit(str.charAt(i), 10)], true);
        }
        Vd.a(result, rightPos, Fb.a_3, true);
        return result;
    }
}
