/*
 * Scales a bitmap to exactly the given width and height through Bitmap.createScaledBitmap with
 * filtering off, so pixels are sampled without smoothing.
 */
package com.huawei.hms.scankit.util;

import android.graphics.Bitmap;

/**
 * Bitmap helpers of the code builder.
 */
public final class BitmapUtil {
    private BitmapUtil() {
    }

    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }
}
