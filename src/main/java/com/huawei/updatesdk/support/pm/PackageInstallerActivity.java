/*
 * Reads a file path from the starting intent, then either opens the system installer on that file
 * or reports a failure status through InstallLauncher. The activity finishes at once on every
 * path.
 */
package com.huawei.updatesdk.support.pm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.download.InstallLauncher;

import java.io.File;

/** Hands the downloaded package to the system installer and reports whether that could start. */
public class PackageInstallerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent started = getIntent();
        String filePath = started.getStringExtra(StringDecoder._se_v1("").intern());
        if (filePath == null || !new File(filePath).isFile()) {
            // A missing path, or one that isn't a regular file, reports -10003; a failed
            // startActivity below reports -10002.
            InstallLauncher.reportStatus(4, -10003);
            finish();
            return;
        }
        Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE, Uri.fromFile(new File(filePath)));
        try {
            startActivity(install);
        } catch (ActivityNotFoundException | android.os.FileUriExposedException e) {
            InstallLauncher.reportStatus(4, -10002);
        }
        finish();
    }
}
