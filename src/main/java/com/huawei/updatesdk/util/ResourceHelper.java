/*
 * Resolves resource names to ids within the app's own package, by resource type. Every lookup goes
 * through getIdentifierByType with a fixed type string per public method. The Resources object and
 * package name come from the first context passed in, and later calls reuse them even when given a
 * different context.
 */
package com.huawei.updatesdk.util;

import android.content.Context;
import android.content.res.Resources;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.a.a.UpdateLog;

public final class ResourceHelper {
    private static String packageName;
    private static Resources resources;

    public ResourceHelper() {
    }

    public static int getIdentifier(Context context, String name) {
        return getIdentifierByType(context, name, StringDecoder._se_v1("").intern());
    }

    private static int getIdentifierByType(Context context, String name, String type) {
        if(resources == null) {
            resources = context.getResources();
        }

        // Resources.getIdentifier returns 0 when no resource of that name and type exists, and
        // callers receive that 0 unchanged.
        return resources.getIdentifier(name, type, getPackageName(context));
    }

    private static String getPackageName(Context context) {
        if(packageName == null) {
            packageName = context.getPackageName();
        }

        return packageName;
    }

    public static int getIdForName(Context context, String name) {
        return getIdentifierByType(context, name, StringDecoder._se_v1("").intern());
    }

    public static int getStringId(Context context, String name) {
        return getIdentifierByType(context, name, StringDecoder._se_v1("").intern());
    }

    /**
     * The id is looked up through the cached Resources, but the string is read through this
     * context's own resources. An id of 0 makes getString throw NotFoundException, which is logged
     * and turned into an empty string.
     */
    public static String getStringResource(Context context, String name) {
        try {
            Resources res = context.getResources();
            return res.getString(getIdentifierByType(context, name, StringDecoder._se_v1("").intern()));
        } catch (Resources.NotFoundException e) {
            StringBuilder builder = (new StringBuilder()).append(StringDecoder._se_v1("").intern()).append(name);
            UpdateLog.error(StringDecoder._se_v1("").intern(), builder.toString());
            return "";
        }
    }
}
