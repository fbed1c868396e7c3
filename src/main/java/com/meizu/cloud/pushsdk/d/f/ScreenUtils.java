package com.meizu.cloud.pushsdk.d.f;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/** Device screen helpers. */
public class ScreenUtils {

    /** Screen size in pixels, or null when there is no window service. */
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(StringDecoder._se_v1("").intern());
        if (wm == null) {
            return null;
        }
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }
}
