package com.meizu.cloud.pushsdk.notification.resource;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;

import apkmanager.stringen.v1.H78db8540;

import com.meizu.cloud.pushinternal.DebugLogger;

public class ResourceResolver {
    private static ResourceResolver sInstance;
    private AssetManager mAssets;

    private ResourceResolver(Context context) {
        this.initAssets(context);
    }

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
        String tag = H78db8540._se_v1("").intern() + typeId + H78db8540._se_v1("").intern() + imageName;
        DebugLogger.i(H78db8540._se_v1("").intern(), tag);
        ApplicationInfo appInfo = context.getApplicationInfo();
        return context.getResources().getIdentifier(imageName, typeId, appInfo.packageName);
    }
}
