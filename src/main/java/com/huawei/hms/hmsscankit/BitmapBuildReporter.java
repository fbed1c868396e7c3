package com.huawei.hms.hmsscankit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.ml.scan.HmsBuildBitmapOption;

/**
 * Records the request and the result code of each code bitmap build and logs it.
 */
public final class BitmapBuildReporter {
    private static final String TAG = "BitmapBuildReporter";

    private BitmapBuildReporter() {
    }

    public static Bundle createInfo(String contents, int format, int width, int height, HmsBuildBitmapOption option) {
        Bundle info = new Bundle();
        info.putInt("format", format);
        info.putInt("width", width);
        info.putInt("height", height);
        info.putInt("length", contents == null ? 0 : contents.length());
        info.putBoolean("logo", option != null && option.logoBitmap != null);
        info.putLong("startTime", System.currentTimeMillis());
        return info;
    }

    public static void report(int resultCode, Bitmap bitmap, Bundle info) {
        info.putInt("result", resultCode);
        info.putLong("costTime", System.currentTimeMillis() - info.getLong("startTime"));
        if (bitmap != null) {
            info.putString("size", bitmap.getWidth() + "x" + bitmap.getHeight());
        }
        Log.i(TAG, "build bitmap " + info);
    }
}
