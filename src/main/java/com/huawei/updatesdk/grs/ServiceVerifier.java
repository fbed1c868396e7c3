/*
 * Resolves a package name for a service and keeps it in a static field that every instance shares.
 * onServerList returns at once if a name is already held. Otherwise it asks ServiceVerifyKit for a
 * verified package, built from the app context, an activity intent, an optional preferred package
 * and legacy signatures. If that result is empty, it requests app info from the server through
 * loadPackageInfo. onUrlChanged overwrites the stored name directly, and getServiceName returns
 * whatever is stored.
 */
package com.huawei.updatesdk.grs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.a.a.UpdateLog;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;
import com.huawei.updatesdk.framework.support.context.AppContextProvider;
import com.huawei.updatesdk.factory.ServerRequestTask;
import com.huawei.updatesdk.support.framework.factory.bean.Bean;
import com.huawei.updatesdk.support.framework.factory.bean.ClientReporter;
import com.huawei.updatesdk.service.appmgr.bean.AppInfo;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoRequest;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoResult;
import com.huawei.updatesdk.deviceinfo.BaseInfo;
import com.huawei.updatesdk.deviceinfo.VerifyInfoProvider;
import com.huawei.updatesdk.util.FormatUtils;
import com.huawei.updatesdk.util.PackageUtils;
import com.huawei.updatesdk.util.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class ServiceVerifier extends UrlProvider {

    /**
     * Static, so a value set by any instance, through onServerList, onUrlChanged or
     * loadPackageInfo, is seen by all instances; onServerList treats a non-empty value as already
     * resolved.
     */
    private static String packageName;

    /**
     * Returns the kit's result, or null if any step throws; every Throwable is caught and logged,
     * so the caller only ever sees a possibly empty name.
     */
    private String resolveVerifiedPackage(List<String> preferredPkgs) {
        String tag = StringDecoder._se_v1("").intern();
        String verifiedPkg = null;

        try {
            Context context = AppContextProvider.getInstance().getContext();
            ServiceVerifyKit.Builder builder = new ServiceVerifyKit.Builder();

            Intent intent = new Intent(StringDecoder._se_v1("").intern());
            builder.setContext(context).setTargetComponent(intent, ServiceVerifyKit.Builder.ComponentType.ACTIVITY);

            // Preferred packages are only applied when a single candidate is given
            if (!FormatUtils.isEmpty(preferredPkgs) && preferredPkgs.size() < 2) {
                // Candidates whose shortened name is empty are dropped, and setPreferredPkgs is
                // skipped when none remain, leaving the builder without a preference.
                List<String> shortenedPkgs = new ArrayList<>();
                for (String tmpPkg : preferredPkgs) {
                    String shortenedStr = PackageUtils.getShortenedName(context, tmpPkg);
                    if (!TextUtils.isEmpty(shortenedStr)) {
                        shortenedPkgs.add(shortenedStr);
                    }
                }
                if (!FormatUtils.isEmpty(shortenedPkgs)) {
                    builder.setPreferredPkgs(shortenedPkgs);
                }
            }

            BaseInfo verifyInfo = VerifyInfoProvider.getVerifyInfo();

            // Each signature is paired with the same package name, so a package with two
            // signatures adds two legacy entries.
            for (String item : verifyInfo.getSignatures()) {
                builder.addLegacyInfo(verifyInfo.getPackageName(), item);
            }

            verifiedPkg = builder.genVerifiedPackageName();
            UpdateLog.info(tag, StringDecoder._se_v1("").intern() + verifiedPkg);
        } catch (Throwable e) {
            UpdateLog.warn(tag, StringDecoder._se_v1("").intern() + e.toString());
        }
        return verifiedPkg;
    }

    /**
     * Sets ClientReporter's server URL from getDefaultUrl before the request is built and sent
     * with retries.
     */
    private void loadPackageInfo() {
        ClientReporter.setServerUrl(getDefaultUrl(AppContextProvider.getInstance().getContext()));

        AppInfoRequest request = new AppInfoRequest(null);
        Bean response = new ServerRequestTask(request, null).requestWithRetry();

        // Only a successful response is cast to AppInfoResult; a failure leaves packageName
        // unchanged, and a success without AppInfo logs the whole result instead.
        if (response.isSuccess()) {
            AppInfoResult result = (AppInfoResult) response;
            AppInfo appInfo = result.getAppInfo();
            String tag = StringDecoder._se_v1("").intern();
            StringBuilder message;
            if (appInfo != null) {
                packageName = result.getAppInfo().getPackageName();
                message = new StringBuilder()
                        .append(StringDecoder._se_v1("").intern()).append(packageName);
            } else {
                message = new StringBuilder()
                        .append(StringDecoder._se_v1("").intern()).append(result.toString());
            }
            UpdateLog.info(tag, message.toString());
        }
    }

    @Override
    String getGrsName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    String getDefaultUrl(Context context) {
        // The URL is a string resource looked up by name in the given context.
        return ResourceHelper.getStringResource(context, StringDecoder._se_v1("").intern());
    }

    @Override
    public void onUrlChanged(String url) {
        String message = StringDecoder._se_v1("").intern() + url;
        UpdateLog.info(StringDecoder._se_v1("").intern(), message);
        // Stores the URL itself as the package name, replacing any earlier value; if non-empty,
        // later onServerList calls return early.
        packageName = url;
    }

    @Override
    public void onServerList(List<String> list) {
        // A name already held, from an earlier call or from onUrlChanged, is kept and the server
        // list is ignored.
        if (!TextUtils.isEmpty(packageName)) {
            return;
        }

        // Fall back to asking the server when local verification yields nothing
        if (TextUtils.isEmpty(packageName = resolveVerifiedPackage(list))) {
            loadPackageInfo();
        }

        String message = StringDecoder._se_v1("").intern() + packageName;
        UpdateLog.info(StringDecoder._se_v1("").intern(), message);
    }

    @Override
    public String getServiceName() {
        // May be null or empty until onServerList or onUrlChanged has stored a value.
        return packageName;
    }
}
