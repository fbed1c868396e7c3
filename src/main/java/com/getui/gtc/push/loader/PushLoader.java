/*
 * Loads the push SDK on its own HandlerThread and reports the outcome through ResultCallback.
 * sendLoadMessage packs five strings into a Bundle and posts a message with what 0. The handler
 * passes that Bundle to pushInterface.loadSdk, reports the result and quits the thread.
 * pushInterface must be assigned before that message is handled. findReceiverService is separate:
 * it scans the app's declared services for a subclass of a given class, caching the package info
 * statically.
 */
package com.getui.gtc.push.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.i.logging.LogFacade;
import com.igexin.push.GtPushInterface;

/**
 * <p>在独立线程中通过 GtPushInterface 加载 push SDK</p>
 */

public final class PushLoader {

    /** Told whether the push SDK was loaded. */
    public interface ResultCallback {
        void onResult(boolean loaded);
    }

    /**
     * If still null when the load message is handled, the resulting NullPointerException is caught
     * and the callback gets false.
     */
    public GtPushInterface pushInterface;
    /**
     * Filled on the first successful lookup and then reused by every later call in the process,
     * across all instances.
     */
    private static PackageInfo packageInfo;
    public Handler handler;

    public PushLoader(final ResultCallback callback) {
        // Started here, so every instance owns one thread, which ends after the first message with
        // what of 0 or more.
        final HandlerThread thread = new HandlerThread(StringDecoder._se_v1("").intern());
        thread.start();

        handler = new Handler(thread.getLooper()) {

            @Override
            public final void handleMessage(Message msg) {
                try {
                    // A negative what reports false without loading and returns before quit, so
                    // the thread stays alive for further messages.
                    if (msg.what < 0) {
                        if (null != callback) {
                            callback.onResult(false);
                        }
                        // 此分支不退出线程
                        return;
                    } else {
                        Bundle data = msg.getData();
                        boolean result = pushInterface.loadSdk(data);
                        if (null != callback) {
                            callback.onResult(result);
                        }
                    }
                } catch (Exception e) {
                    LogFacade.error(e);
                    if (null != callback) {
                        callback.onResult(false);
                    }
                }
                // After the first load attempt the looper quits, so a later sendLoadMessage on
                // this instance is not delivered.
                thread.quit();
            }
        };
    }

    /**
     * Returns the first declared service, in the order PackageManager lists them, whose class is a
     * subclass of rcvSuperClazz; if none matches or the lookup fails, it returns a Pair of two
     * nulls.
     */
    public static Pair<ServiceInfo, Class> findReceiverService(Context context,
                                                               Class rcvSuperClazz) {
        try {
            if (null == packageInfo) {
                packageInfo = context
                        .getPackageManager()
                        .getPackageInfo(context.getPackageName(),
                                PackageManager.GET_SERVICES);
            }
            if (null != packageInfo.services
                    && packageInfo.services.length > 0) {
                for (ServiceInfo info : packageInfo.services) {
                    try {
                        Class cls = Class.forName(info.name);
                        // The base class itself is skipped, so only subclasses match.
                        if (cls == rcvSuperClazz) {
                            continue;
                        }
                        // 最多向上查找 5 层父类
                        Class tempCls = cls;
                        // The class is compared, then each ancestor while the counter lasts, so a
                        // match is found at most four levels above cls. If A extends B, B extends
                        // C, C extends D, D extends E, and E extends rcvSuperClazz, then
                        // rcvSuperClazz is five levels up and is not found.
                        int tryTimes = 5;
                        boolean isSubclass = false;
                        // A null rcvSuperClazz keeps the loop from running, so nothing matches.
                        while (null != tempCls && null != rcvSuperClazz
                                && tryTimes > 0) {
                            if (tempCls == rcvSuperClazz) {
                                isSubclass = true;
                                break;
                            }
                            if (null != tempCls.getSuperclass()) {
                                tempCls = tempCls.getSuperclass();
                                tryTimes--;
                            } else {
                                break;
                            }
                        }
                        if (isSubclass) {
                            return Pair.create(info, cls);
                        }
                    } catch (Throwable e) {
                        // ignored
                    }
                }
            }
        } catch (Throwable e) {
            LogFacade.InstanceHolder.getInstance().logger.e(
                    StringDecoder._se_v1("").intern(), e);
        }

        return Pair.create(null, null);
    }

    /**
     * The five strings go under decoded keys into the Bundle that loadSdk receives on the handler
     * thread.
     */
    public void sendLoadMessage(String pushLibPath,
                                String pushPullTaskClassName,
                                String pushImplClassName, String majorVersion,
                                String pushLibVersion) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder._se_v1("").intern(), pushLibPath);
        bundle.putString(StringDecoder._se_v1("").intern(), pushPullTaskClassName);
        bundle.putString(StringDecoder._se_v1("").intern(), pushImplClassName);
        bundle.putString(StringDecoder._se_v1("").intern(), majorVersion);
        bundle.putString(StringDecoder._se_v1("").intern(), pushLibVersion);

        Message msg = Message.obtain();
        msg.setData(bundle);
        // A what of 0 selects the load branch in handleMessage; a negative value would only report
        // false.
        msg.what = 0;
        msg.setTarget(handler);
        // Posts to the handler's own thread, so the load runs off the caller's thread and this
        // method returns at once.
        msg.sendToTarget();
    }

}
