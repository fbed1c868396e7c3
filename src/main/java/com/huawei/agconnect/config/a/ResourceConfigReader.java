/*
 * Looks config values up as Android string resources. Each resource name is a fixed prefix plus
 * the hex digest of the key's bytes. Every lookup recomputes that name and asks Resources for its
 * identifier in the given package. Any failure along the way returns the default.
 */
package com.huawei.agconnect.config.a;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class ResourceConfigReader implements ConfigReader {
    private final Context       context;
    private final String        resourcePackage;

    ResourceConfigReader(Context context, String resourcePackage) {
        this.context = context;
        this.resourcePackage = resourcePackage;
    }

    private static String resourceName(String key) {
        try {
            // A failure of the encoding or of the digest algorithm yields an empty name, which
            // getString treats as a miss.
            byte[] digest = digest(key.getBytes(StringDecoder._se_v1("").intern()));
            return StringDecoder._se_v1("").intern() +
                    Hex.encode(digest);
        } catch (UnsupportedEncodingException e) {
            return "";
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    private static byte[] digest(byte[] source) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
        return messageDigest.digest(source);
    }

    @Override
    public String getString(String key, String defaultValue) {
        String resName = resourceName(key);
        if (TextUtils.isEmpty(resName)) {
            return defaultValue;
        }
        int resId = context.getResources().getIdentifier(resName, StringDecoder._se_v1("").intern(), resourcePackage);
        // getIdentifier returns 0 when no resource with that name and type exists in the package.
        if (resId == 0) {
            return defaultValue;
        }

        try {
            return context.getResources().getString(resId);
        } catch (Resources.NotFoundException e) {
            return defaultValue;
        }
    }
}
