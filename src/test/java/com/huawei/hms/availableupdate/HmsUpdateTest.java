/*
 * Exercises the update download request, the cache file provider and resolver, the progress
 * broadcast receiver, the push profile task and the dynamic module version policy. The download
 * helper wraps a DownloadRequester in a BackgroundRequester, gathers the status codes the callback
 * reports, and idles the main looper until one arrives. The other tests call their targets
 * directly and check results synchronously, except the receiver test, which also idles the looper
 * before reading messages.
 */
package com.huawei.hms.availableupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.feature.dynamic.DynamicModule;
import com.huawei.hms.push.task.ProfileTask;
import com.huawei.hms.update.provider.UpdateProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HmsUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the codes reported for one request. The plain list is filled only while this thread
     * idles the main looper, which is where the callback runs.
     */
    private static List<Integer> download(Application app, UpdateResult result) throws InterruptedException {
        List<Integer> codes = new ArrayList<>();
        new BackgroundRequester(new DownloadRequester(app)).request(new UpdateCallback() {
            @Override
            public void onDownloadStatus(int code, int current, int total, File file) {
                codes.add(code);
            }

            @Override
            public void onCheckResult(int code, UpdateResult r) {
            }
        }, result);
        // Polls at most 100 times at 20 ms, about 2 seconds, and stops at the first code. Without
        // the idle call the posted callback would never run and the list would stay empty.
        for (int i = 0; i < 100 && codes.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return codes;
    }

    @Test
    public void downloadRequestIsCheckedAndAnsweredOnTheMainThread() throws Exception {
        // A default UpdateResult, with no package, URL or hash, is refused with 2201.
        assertEquals(List.of(2201), download(app, new UpdateResult()));
        UpdateResult result = new UpdateResult();
        result.packageName = "pkg";
        result.url = "https://127.0.0.1:1/a.apk";
        result.size = 10;
        // Every field the request checks is filled, so the request gets past the argument checks
        // and reaches the storage step.
        result.sha256 = "00";
        // the storage state it wants is hidden, so a valid request stops at the storage check
        assertEquals(List.of(2204), download(app, result));
    }

    @Test
    public void updateProviderKeepsPackagesInTheCacheDirectory() {
        // getLocalFile resolves a relative name under the app's cache area and keeps the given
        // subpath at the end.
        File file = UpdateProvider.getLocalFile(app, "pkg/a.apk");
        assertTrue(file.getPath().endsWith("pkg/a.apk"));
        CacheFileResolver resolver = new CacheFileResolver();
        resolver.setContext(app);
        // The path after the double slash resolves to the same file getLocalFile gives. The second
        // URI, with a single slash and a different first directory, maps to null.
        assertEquals(file, resolver.uriToFile(android.net.Uri.parse("content://x//pkg/a.apk")));
        assertNull(resolver.uriToFile(android.net.Uri.parse("content://x/other/a.apk")));
    }

    @Test
    public void cacheResolverKeepsOutASiblingDirectoryWithTheSamePrefix() {
        CacheFileResolver resolver = new CacheFileResolver();
        resolver.setContext(app);
        // For a cache directory named d, the sibling is d-old. It shares d as a string prefix, so
        // toUri and a URI climbing out with ../ must both return null.
        String name = new File(resolver.resolveCacheDir()).getName();
        File sibling = new File(new File(resolver.resolveCacheDir()).getParentFile(), name + "-old/a.apk");
        assertNull(resolver.toUri(sibling, "x"));
        assertNull(resolver.uriToFile(android.net.Uri.parse("content://x//../" + name + "-old/a.apk")));
    }

    @Test
    public void updateReceiverTurnsBroadcastsIntoMessages() {
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message, because the looper recycles the original once
                // handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
        UpdateReceiver receiver = new UpdateReceiver(handler);
        // An intent with no extras yields no message. Only the second broadcast, carrying progress
        // 5, becomes message 101, with its extras bundle as obj.
        receiver.onReceive(app, new Intent(""));
        Bundle extras = new Bundle();
        extras.putInt("progress", 5);
        receiver.onReceive(app, new Intent("").putExtras(extras));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.size());
        assertEquals(101, messages.get(0).what);
        assertEquals(5, ((Bundle) messages.get(0).obj).getInt("progress"));
    }

    @Test
    public void profileTaskSetsResultOrApiException() {
        ProfileTask task = new ProfileTask("push.profile", "pkg", "token");
        TaskCompletionSource<Void> ok = new TaskCompletionSource<>();
        // Error code 0 completes the task without an exception. Code 907135000 completes it with
        // an ApiException whose status code is that same number.
        task.doExecute(new PushClient(app), new ResponseErrorCode(0, null), "0", ok);
        assertTrue(ok.isComplete());
        assertNull(ok.getException());
        TaskCompletionSource<Void> failed = new TaskCompletionSource<>();
        task.doExecute(new PushClient(app), new ResponseErrorCode(907135000, "bad"), "0", failed);
        assertEquals(907135000, ((ApiException) failed.getException()).getStatusCode());
    }

    @Test(expected = DynamicModule.LoadingException.class)
    public void versionPolicyRethrowsWhenNeitherModuleIsThere() throws Exception {
        // With no module named "m" available from either source, getModuleInfo throws
        // LoadingException.
        new com.huawei.hms.feature.dynamic.a.HighestOrLocalVersionPolicy().getModuleInfo(app, "m");
    }
}
