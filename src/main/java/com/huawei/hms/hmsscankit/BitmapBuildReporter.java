/*
 * Builds a Bundle of facts about a code bitmap build before it runs. After the build finishes,
 * report adds the result code, the elapsed time and the output size, and writes the Bundle to the
 * log. createInfo must come first, since report reads the start time it stored.
 */
package com.huawei.hms.hmsscankit;

import apkmanager.stringen.v1.StringDecoder;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.ml.scan.HmsBuildBitmapOption;

/**
 * Records the request and the result code of each code bitmap build and logs it.
 */
public final class BitmapBuildReporter {
    private static final String TAG = StringDecoder._se_v1("").intern();

    private BitmapBuildReporter() {
    }

    public static Bundle createInfo(String contents, int format, int width, int height, HmsBuildBitmapOption option) {
        Bundle info = new Bundle();
        info.putInt(StringDecoder._se_v1("").intern(), format);
        info.putInt(StringDecoder._se_v1("").intern(), width);
        info.putInt(StringDecoder._se_v1("").intern(), height);
        // Stores only the content length, with 0 for null contents, and never the contents
        // themselves.
        info.putInt(StringDecoder._se_v1("").intern(), contents == null ? 0 : contents.length());
        info.putBoolean(StringDecoder._se_v1("").intern(), option != null && option.logoBitmap != null);
        // Wall-clock start time, which report subtracts from the current time.
        info.putLong(StringDecoder._se_v1("").intern(), System.currentTimeMillis());
        return info;
    }

    public static void report(int resultCode, Bitmap bitmap, Bundle info) {
        info.putInt(StringDecoder._se_v1("").intern(), resultCode);
        // If info did not come from createInfo, the stored start reads as 0 and the elapsed value
        // becomes the full current time.
        info.putLong(StringDecoder._se_v1("").intern(), System.currentTimeMillis() - info.getLong(StringDecoder._se_v1("").intern()));
        // A failed build may give no bitmap; then the size entry is left out.
        if (bitmap != null) {
            info.putString(StringDecoder._se_v1("").intern(), bitmap.getWidth() + StringDecoder._se_v1("").intern() + bitmap.getHeight());
        }
        Log.i(TAG, StringDecoder._se_v1("").intern() + info);
    }
}
