/*
 * Exercises the update SDK under Robolectric: launching the installer, mapping server-request
 * failures to result codes, verifying a store package, and running an update check whose server
 * address comes from a content provider. Before each test, setUp binds the SDK's context provider
 * to the test application, clears the configured server URL, and registers a listener that appends
 * each reported state to that test instance's states list. Listeners from earlier tests stay
 * registered, but each writes only to its own instance's list, so a test's assertions see only the
 * states raised after its own setUp. The update-check test has its own listener and idles the main
 * looper until that listener hears a result.
 */
package com.huawei.updatesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;
import com.huawei.updatesdk.download.InstallLauncher;
import com.huawei.updatesdk.grs.UriFileNameTask;
import com.huawei.updatesdk.download.UpdateChecker;
import com.huawei.updatesdk.service.appmgr.bean.AppInfo;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateListener;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;
import com.huawei.updatesdk.factory.ServerRequestTask;
import com.huawei.updatesdk.framework.support.context.AppContextProvider;
import com.huawei.updatesdk.notify.Listener;
import com.huawei.updatesdk.notify.NotifyManager;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoRequest;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoResult;
import com.huawei.updatesdk.support.framework.factory.bean.Bean;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UpdateSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled in notification order by the listener added in setUp. It is a fresh list for every
     * test, because JUnit builds a new instance per test.
     */
    private final List<Integer> states = new ArrayList<>();

    @Before
    public void setUp() {
        // Must come before any SDK call that reads the application context through the provider.
        AppContextProvider.getInstance().init(app);
        // Starts each test with no server URL configured, whatever a previous test left behind.
        OtaUpdateManager.getInstance().setServerUrl(null);
        Listener listener = (state, intent) -> states.add(state);
        // The listener is never removed from the shared NotifyManager.
        NotifyManager.getListener().addListener(listener);
    }

    @Test
    public void installLauncherStartsTheInstallerActivity() throws Exception {
        File apk = new File(app.getCacheDir(), "a.apk");
        // Three bytes are enough for the file to exist, which the installer path needs.
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        InstallLauncher.launchInstaller(app, apk.getPath(), "pkg");
        // Takes the intent that the shadow application recorded for the launch, or null if nothing
        // was started.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PackageInstallerActivity.class.getName(), started.getComponent().getClassName());
        // both extras share one hidden name, so the installer finds the package name where the path was
        Robolectric.buildActivity(PackageInstallerActivity.class, started).create();
        // A path with no file behind it; no activity is checked for this call, only the states it
        // adds.
        InstallLauncher.launchInstaller(app, new File(app.getCacheDir(), "missing.apk").getPath(), "pkg");
        // The test fixes only that four states, each 2, are reported across both launches and the
        // installer's creation, not which step raised each one.
        assertEquals(List.of(2, 2, 2, 2), states);
    }

    @Test
    public void installerThatCannotHandOnAFileUriReportsItInsteadOfCrashing() throws Exception {
        File apk = new File(app.getCacheDir(), "b.apk");
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        // as on Android 7 and later for an app that targets them: a file URI that leaves the app throws
        android.os.StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
        try {
            // the package-name extra shares the path's hidden name, so it carries the path here
            InstallLauncher.launchInstaller(app, apk.getPath(), apk.getPath());
            // Creating the installer from the recorded intent must report the failure through the
            // listener rather than let the exposure exception escape.
            Robolectric.buildActivity(PackageInstallerActivity.class, shadowOf(app).getNextStartedActivity()).create();
        } finally {
            // Runs in finally so the StrictMode policy is restored even when the launch throws;
            // otherwise later tests in the same process would die on any file URI.
            android.os.StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
        }
        // the launch and the installer's failure are both reported
        assertEquals(List.of(2, 2), states);
    }

    @Test
    public void serverRequestMapsFailuresToCodes() {
        // With no URL, the request returns a Bean carrying code 1 and IO_EXCEPTION instead of
        // throwing.
        Bean noUrl = new ServerRequestTask(new AppInfoRequest(null), null).requestWithRetry();
        assertEquals(1, noUrl.getResponseCode());
        assertEquals(Bean.ErrorType.IO_EXCEPTION, noUrl.getErrorType());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(null);
        Bean offline = new ServerRequestTask(new AppInfoRequest(null), null).requestWithRetry();
        // The result class follows the request class even on failure: an AppInfoRequest yields an
        // AppInfoResult.
        assertEquals(AppInfoResult.class, offline.getClass());
        assertEquals(3, offline.getResponseCode());
        assertEquals(Bean.ErrorType.NO_NETWORK, offline.getErrorType());
    }

    @Test
    public void serviceVerifyKitFindsNoTrustedStore() {
        ServiceVerifyKit.Builder builder = new ServiceVerifyKit.Builder().setContext(app)
                .setTargetComponent(new Intent("x.VIEW"), ServiceVerifyKit.Builder.ComponentType.ACTIVITY);
        // No package named store.pkg is installed in Robolectric's package manager, so no verified
        // package name is found and the result is null.
        assertNull(builder.addLegacyInfo("store.pkg", "AB").genVerifiedPackageName());
    }

    @Test
    public void updateCheckRequestGoesToTheUrlFoundThroughGrs() throws Exception {
        List<String> told = new ArrayList<>();
        // The listener is set statically, so it stays in place for later callers.
        UpdateChecker.setListener(new OtaUpdateListener() {
            @Override
            public void onCheckFailed(int code) {
                told.add("failed " + code);
            }

            @Override
            public void onNoUpdate(int code) {
                told.add("none " + code);
            }

            @Override
            public void onUpdateAvailable(AppInfo appInfo) {
                told.add("update");
            }
        });
        // the GRS store-address provider answers one row; its column name is hidden, so empty
        RoboCursor storeUrl = new RoboCursor();
        storeUrl.setColumnNames(List.of(""));
        storeUrl.setResults(new Object[][] {{"https://store.test/update"}});
        // The shadow resolver returns this cursor for any query, whatever the URI.
        shadowOf(app.getContentResolver()).setCursor(storeUrl);
        // the job builds the provider URI from a hidden format (empty), so the test names one
        new UriFileNameTask("content://store.grs/url", "store.pkg").execute().get(5, TimeUnit.SECONDS);
        UpdateChecker.checkUpdate(true);
        // the connection to that URL stops at the TLS factory's hidden algorithm name, an error the request task
        // maps to no code: the listener hears "no update" on the main thread
        for (int i = 0; i < 200 && told.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one callback is expected: onNoUpdate with code 0.
        assertEquals(List.of("none 0"), told);
        // The logged exception names the URL from the cursor, which shows the request really used
        // the provider's address.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.throwable instanceof NoSuchAlgorithmException
                && log.msg.contains("https://store.test/update")));
    }
}
