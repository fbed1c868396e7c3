/*
 * Hands a downloaded package file to the installer screen and reports progress through
 * NotifyManager as pairs of an operation type and a reason code. launchInstaller first reports the
 * start, then either starts PackageInstallerActivity or reports a failure code and stops.
 */
package com.huawei.updatesdk.download;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.a.a.UpdateLog;

import com.huawei.updatesdk.notify.NotifyManager;
import com.huawei.updatesdk.intent.SafeIntent;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import java.io.File;

public class InstallLauncher {

    /**
     * Both codes travel as Bundle extras inside a SafeIntent passed to notifyFinish, so listeners
     * read them back by the same keys.
     */
    public static void reportStatus(int optType, int reason) {
        Intent intent = new Intent();
        Bundle args = new Bundle();
        args.putInt(StringDecoder._se_v1("").intern(), optType);
        args.putInt(StringDecoder._se_v1("").intern(), reason);
        intent.putExtras(args);
        SafeIntent safeIntent = SafeIntent.wrap(intent);
        NotifyManager.getInstance().notifyFinish(safeIntent);
    }

    public static void launchInstaller(Context context, String filePath, String pkgName) {
        reportStatus(3, 1);
        String tag2 = StringDecoder._se_v1("").intern();
        File file = new File(filePath);
        // A missing path, a directory or a zero-length file all end here with type 4 and reason
        // -10003, before any activity is started.
        if (!file.exists() || !file.isFile() || file.length() <= 0) {
            UpdateLog.error(tag2, StringDecoder._se_v1("").intern() + filePath);
            reportStatus(4, -10003);
            return;
        }
        Intent intent = new Intent(context, PackageInstallerActivity.class);
        intent.putExtra(StringDecoder._se_v1("").intern(), filePath);
        intent.putExtra(StringDecoder._se_v1("").intern(), pkgName);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as an application or service context.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            reportStatus(4, -10002);
            UpdateLog.error(tag2, StringDecoder._se_v1("").intern(), e);
        }

    }
}
