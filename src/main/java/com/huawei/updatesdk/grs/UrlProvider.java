/*
 * Resolves the service base URL for a subclass. With a service zone set it asks GrsClient for the
 * URL under the subclass's GRS name, and with no zone or a failed lookup it falls back to the
 * subclass's default. refreshUrl separately checks whether a stored server URL is still fresh,
 * reuses it through OtaUpdateManager if so, and otherwise starts a background fetch and waits
 * briefly for it.
 */
package com.huawei.updatesdk.grs;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.a.a.UpdateLog;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.updatesdk.service.storage.prefs.PreferenceStore;
import com.huawei.updatesdk.util.PackageUtils;
import com.huawei.updatesdk.framework.support.context.AppContextProvider;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class UrlProvider {

    /**
     * Subclasses supply the GRS name, a default URL, a server-list handler and the package name
     * used for refresh.
     */
    abstract String getGrsName();

    abstract String getDefaultUrl(Context context);

    public abstract void onServerList(List<String> urls);

    public abstract String getServiceName();

    public String getUrl(Context context) {
        String serviceZone = OtaUpdateManager.getInstance().getServiceZone();
        if (TextUtils.isEmpty(serviceZone)) {
            UpdateLog.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return getDefaultUrl(context);
        }
        return fetchGrsUrl(context, serviceZone);
    }

    /**
     * Passed to the package availability check in shouldRefresh, and AssetUrlProvider returns true
     * here.
     */
    public boolean shouldCache() {
        return false;
    }

    private String fetchGrsUrl(Context context, String zone) {
        String tag = StringDecoder._se_v1("").intern();
        String url = null;
        try {
            GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
            grsBaseInfo.setSerCountry(zone);
            GrsClient grsClient = new GrsClient(context, grsBaseInfo);
            url = grsClient.synGetGrsUrl(getGrsName(), StringDecoder._se_v1("").intern());
        } catch (Throwable e) {
            UpdateLog.warn(tag, StringDecoder._se_v1("").intern() + e.toString());
        }
        if (TextUtils.isEmpty(url)) {
            UpdateLog.info(tag, StringDecoder._se_v1("").intern());
            return getDefaultUrl(context);
        } else {
            UpdateLog.info(tag, StringDecoder._se_v1("").intern() + getFirstLabel(url));
            return url;
        }
    }

    public void onUrlChanged(String url) {
    }

    // Only the part before the first dot is logged
    private String getFirstLabel(String url) {
        try {
            if (url == null) {
                return null;
            }
            int position = url.indexOf('.');
            return url.substring(0, position);
        } catch (Exception e) {
            String tag = StringDecoder._se_v1("").intern();
            String msg = e.toString();
            UpdateLog.error(tag, msg);
        }
        return null;
    }

    public void refreshUrl() {
        Context context = AppContextProvider.getInstance().getContext();
        String packageName = getServiceName();
        if (!shouldRefresh(context, packageName)) {
            return;
        }
        String url = String.format(Locale.ROOT, StringDecoder._se_v1("").intern(), packageName);
        AsyncTask<Void, Void, String> asyncTask = new UriFileNameTask(url, packageName);
        // Each refresh creates a new single-thread executor for its one task.
        Executor executor = Executors.newSingleThreadExecutor();
        asyncTask.executeOnExecutor(executor);
        try {
            // Blocks the caller for at most 1000 ms. On timeout the exception is logged and the
            // task keeps running, but its result is no longer awaited here.
            asyncTask.get(1000L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            String msg = StringDecoder._se_v1("").intern() + e.toString();
            UpdateLog.error(StringDecoder._se_v1("").intern(), msg);
        }
    }

    private boolean shouldRefresh(Context context, String packageName) {
        if (!PackageUtils.isAvailable(context, packageName, shouldCache())) {
            return false;
        }
        long lastRefreshTime = PreferenceStore.getInstance().getLastUpdateTime(packageName);
        // Math.abs also treats a stored time up to a day in the future as fresh. A last refresh 1
        // hour ahead gives -3600000 elapsed, abs 3600000 < 86400000, so the stored URL is reused.
        long elapsedTime = System.currentTimeMillis() - lastRefreshTime;
        // A stored value younger than one day is reused instead of being fetched again
        if (Math.abs(elapsedTime) < 86400000L) {
            String url = PreferenceStore.getInstance().getServerUrl(packageName);
            OtaUpdateManager.getInstance().setServerUrl(url);
            return false;
        } else {
            return true;
        }
    }
}
