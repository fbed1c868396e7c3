/*
 * Reads a whole file from the app's assets into a String, copying it through an 8 KB buffer into a
 * byte array before decoding it with a fixed charset name. An empty or null path yields an empty
 * string. Any IOException while opening or reading also yields an empty string, plus a warning
 * naming the path.
 */
package com.huawei.hms.framework.network.grs.util;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
    private static final String TAG = "";

    public static String readAsset(String filePath, Context context) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }

        String version;
        InputStream fps = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            fps = context.getAssets().open(filePath);
            // Each read returns how many bytes it filled, so only that count is copied; for
            // example, a 10000-byte file may arrive as 8192 bytes and then 1808.
            byte[] data = new byte[8192];
            int ch = -1;
            while ((ch = fps.read(data)) != -1) {
                baos.write(data, 0, ch);
            }
            baos.flush();
            data = baos.toByteArray();

            version = new String(data, StringDecoder.decode("").intern());
        } catch (IOException e) {
            Logger.w(TAG, StringDecoder.decode("").intern(), filePath);
            return "";
        } finally {
            IoUtils.closeSecure(baos);
            IoUtils.closeSecure(fps);
        }
        return version;
    }
}
