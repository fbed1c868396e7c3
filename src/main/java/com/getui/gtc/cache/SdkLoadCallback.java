/*
 * Handles the result of an ID request. On success it broadcasts the ID inside the app's own
 * package twice: first with the package name as the action, then with the version as the action.
 * It then asks GtcManager to load a module whose name ends in moduleIndex, passing appId, version
 * and the ID. onFailure does nothing.
 */
package com.getui.gtc.cache;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.GtcManager;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.i.logging.LogFacade;

public final class SdkLoadCallback extends GtcIdCallback.Stub {
    final Context context;
    final String version;
    final int moduleIndex;
    final String appId;

    public SdkLoadCallback(Context context, String version, int moduleIndex, String appId) {
        this.context = context;
        this.version = version;
        this.moduleIndex = moduleIndex;
        this.appId = appId;
    }

    @Override // com.getui.gtc.api.GtcIdCallback
    public final void onSuccess(String id) {
        String extraKey = StringDecoder._se_v1("").intern();
        try {
            // Each broadcast has its own try, so a failure in the first still lets the second run;
            // an empty or null ID is logged instead of broadcast.
            if (TextUtils.isEmpty(id)) {
                LogFacade.debug(StringDecoder._se_v1("").intern());
            } else {
                Intent intent = new Intent();
                // setPackage limits delivery to receivers in this app.
                intent.setPackage(context.getPackageName());
                intent.setAction(context.getPackageName());
                intent.putExtra(extraKey, id);
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            LogFacade.logFileError(e);
        }
        try {
            if (TextUtils.isEmpty(id)) {
                LogFacade.debug(StringDecoder._se_v1("").intern());
            } else {
                Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                intent.setAction(version);
                intent.putExtra(extraKey, id);
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            LogFacade.logFileError(e);
        }
        // Runs even when the ID is empty, passing it as the cid.
        GtcManager.getInstance().loadSdk(new SdkInfo.Builder().moduleName(StringDecoder._se_v1("").intern() + this.moduleIndex).appid(this.appId).version(this.version).cid(id).build());
    }

    @Override // com.getui.gtc.api.GtcIdCallback
    public final void onFailure(String error) {
    }
}
