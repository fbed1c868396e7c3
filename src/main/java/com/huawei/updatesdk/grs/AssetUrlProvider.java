/*
 * Supplies a fallback service URL read from a bundled JSON asset and kept in memory for later
 * calls. The JSON is parsed down to the first entry of a top-level array, its endpoint list is
 * scanned for one service type, and that entry's nested config gives the URL.
 */
package com.huawei.updatesdk.grs;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.a.a.UpdateLog;

import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetUrlProvider extends UrlProvider {

    /**
     * Empty means not yet resolved, and once it is non-empty getDefaultUrl returns it without
     * reading the asset again.
     */
    private String cachedUrl = "";

    @Override
    String getGrsName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    String getDefaultUrl(Context context) {
        if (!TextUtils.isEmpty(cachedUrl)) {
            return cachedUrl;
        }
        try {
            String assetName = StringDecoder._se_v1("").intern();
            String config = readAssetFile(context, assetName);
            JSONObject jsonObject = new JSONObject(config);
            JSONArray resourceArray = jsonObject.getJSONArray(StringDecoder._se_v1("").intern());
            JSONObject topResource = resourceArray.getJSONObject(0);
            JSONArray endpoints = topResource.getJSONArray(StringDecoder._se_v1("").intern());
            // The loop does not stop at a match, so when several endpoints share the service type,
            // the last one's URL is kept.
            for (int i = 0; i < endpoints.length(); i++) {
                JSONObject endpoint = endpoints.getJSONObject(i);
                String serviceType = endpoint.getString(StringDecoder._se_v1("").intern());
                if (TextUtils.equals(StringDecoder._se_v1("").intern(), serviceType)) {
                    JSONObject configObject = endpoint.getJSONObject(StringDecoder._se_v1("").intern());
                    cachedUrl = configObject.getString(StringDecoder._se_v1("").intern());
                }
            }
        } catch (Exception e) {
            UpdateLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        return cachedUrl;
    }

    @Override
    public boolean shouldCache() {
        return true;
    }

    @Override
    public void onServerList(List<String> urls) {

    }

    @Override
    public String getServiceName() {
        return OtaUpdateManager.getInstance().getPackageName();
    }

    /**
     * Sizes the buffer from available(), decodes it with a fixed charset and logs the number of
     * bytes actually read.
     */
    private String readAssetFile(Context context, String assetName) throws IOException {
        AssetManager assetManager = context.getAssets();
        InputStream is = assetManager.open(assetName);
        int len = is.available();
        byte[] buffer = new byte[len];
        len = is.read(buffer);
        String msg = StringDecoder._se_v1("").intern() + len;
        UpdateLog.info(StringDecoder._se_v1("").intern(), msg);
        is.close();
        return new String(buffer, StringDecoder._se_v1("").intern());
    }

}
