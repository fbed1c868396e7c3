package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class rd implements qd {
    private static bb a(String contents, BarcodeFormat barcodeFormat, int width, int height, Charset charset, int correctionLevel, int layerCount, int margin) {
        if (barcodeFormat == BarcodeFormat.a) {
            return a(ud.a(contents.getBytes(charset), correctionLevel, layerCount), width, height, margin);
        }
        throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + barcodeFormat);
    }

    private static bb a(sd code, int width, int height, int margin) {
        bb input = code.a();
        if (input != null) {
            int inputWidth = input.d();
            int inputHeight = input.b();
            int fullWidth = (margin * 2) + inputWidth;
            int fullHeight = (margin * 2) + inputHeight;
            int outputWidth = Math.max(width, fullWidth);
            int outputHeight = Math.max(height, fullHeight);
            int multiple = Math.min(outputWidth / fullWidth, outputHeight / fullHeight);
            int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
            int topPadding = (outputHeight - (inputHeight * multiple)) / 2;
            bb output = new bb(outputWidth, outputHeight);
            int startX = leftPadding;
            int outputY = topPadding;
            for (int inputY = 0; inputY < inputHeight; inputY++) {
                int outputX = startX;
                for (int inputX = 0; inputX < inputWidth; inputX++) {
                    if (input.b(inputX, inputY)) {
                        output.a(outputX, outputY, multiple, multiple);
                    }
                    outputX += multiple;
                }
                outputY += multiple;
            }
            return output;
        }
        throw new IllegalStateException();
    }

    @Override
    public bb a(String contents, BarcodeFormat barcodeFormat, int width, int height, Map<ke, ?> map) {
        Charset charset;
        int correctionLevel;
        int layerCount;
        int margin;
        if (map == null || !map.containsKey(ke.b)) {
            charset = StandardCharsets.ISO_8859_1;
        } else {
            charset = Charset.forName(map.get(ke.b).toString());
        }
        if (map == null || !map.containsKey(ke.a)) {
            correctionLevel = 33;
        } else {
            correctionLevel = Integer.parseInt(map.get(ke.a).toString());
        }
        if (map == null || !map.containsKey(ke.j)) {
            layerCount = 0;
        } else {
            layerCount = Integer.parseInt(map.get(ke.j).toString());
        }
        if (map == null || !map.containsKey(ke.f)) {
            margin = 4;
        } else {
            margin = Integer.parseInt(map.get(ke.f).toString());
        }
        return a(contents, barcodeFormat, width, height, charset, correctionLevel, layerCount, margin);
    }
}
