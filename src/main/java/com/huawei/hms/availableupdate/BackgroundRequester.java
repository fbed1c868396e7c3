/*
 * Wraps another UpdateRequester so its request work runs off the calling thread and its results
 * come back on the main thread. request hands the delegate call to one single-thread executor
 * shared by all instances, so requests run one at a time in the order they were submitted. The
 * callback given to the delegate is wrapped so that each onDownloadStatus and onCheckResult call
 * is posted to the main looper.
 */
package com.huawei.hms.availableupdate;

import android.os.Handler;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.Checker;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs the wrapped UpdateRequester on a background thread and delivers its callbacks on the main thread.
 */
public class BackgroundRequester implements UpdateRequester {
    /**
     * Because the executor is static and has one thread, a slow request delays every request
     * queued behind it, whichever instance queued it.
     */
    public static final Executor executor = Executors.newSingleThreadExecutor();

    public final UpdateRequester delegate;

    public BackgroundRequester(UpdateRequester delegate) {
        Checker.checkNonNull(delegate, StringDecoder._se_v1("").intern());
        this.delegate = delegate;
    }

    public static UpdateRequester delegateOf(BackgroundRequester requester) {
        return requester.delegate;
    }

    public static UpdateCallback wrapCallback(final UpdateCallback callback) {
        return toMainThread(callback);
    }

    public static UpdateCallback toMainThread(final UpdateCallback callback) {
        return new UpdateCallback() {
            @Override
            public void onDownloadStatus(final int eCase, final int arg1, final int arg2, final File file) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDownloadStatus(eCase, arg1, arg2, file);
                    }
                });
            }

            @Override
            public void onCheckResult(final int isExist, final UpdateResult updateResult) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCheckResult(isExist, updateResult);
                    }
                });
            }
        };
    }

    @Override
    public void cancel() {
        // Runs right away on the calling thread rather than through the executor, so it can reach
        // a delegate whose request is still running on the executor thread.
        delegate.cancel();
    }

    @Override
    public void request(final UpdateCallback callback, final UpdateResult updateResult) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The delegate runs on the executor thread but reports only through the wrapped
                // callback, whose methods post to the main thread.
                delegateOf(BackgroundRequester.this).request(wrapCallback(callback), updateResult);
            }
        });
    }
}
