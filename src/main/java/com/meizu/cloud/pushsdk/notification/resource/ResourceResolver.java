/*
 * Turns a resource name and type into an identifier in the calling app's package, through one
 * lazily created instance shared by the whole process. Each lookup logs the type and name through
 * DebugLogger before asking Resources.getIdentifier.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

public class ResourceResolver {
    private static ResourceResolver sInstance;
    private AssetManager mAssets;

    private ResourceResolver(Context context) {
        this.initAssets(context);
    }

    /**
     * Only the first call builds the instance from its Context; later calls ignore their argument.
     */
    public static ResourceResolver getInstance(Context context) {
        if(sInstance == null) {
            sInstance = new ResourceResolver(context);
        }
        return sInstance;
    }

    private void initAssets(Context context) {
        this.mAssets = context.getAssets();
    }

    public int getIdentifier(Context context, String imageName, String typeId) {
        // The log message combines two decoded strings with the type and the name, to show what
        // was requested.
        String tag = StringDecoder._se_v1("").intern() + typeId + StringDecoder._se_v1("").intern() + imageName;
        DebugLogger.i(StringDecoder._se_v1("").intern(), tag);
        ApplicationInfo appInfo = context.getApplicationInfo();
        // The package searched comes from the Context passed in now, not from the one stored at
        // creation.
        return context.getResources().getIdentifier(imageName, typeId, appInfo.packageName);
    }
}
