/*
 * Turns a fresh DeviceInfo into a ReportPayload and can send it. collectDeviceInfo works on the
 * caller's thread and nests each non-empty map under its own key. reportDeviceInfo queues that
 * same collection on PriorityExecutor, then posts the payload's string form through
 * PushHttpClient.
 */
package com.meizu.cloud.pushsdk.a;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.crypto.PushHttpClient;
import com.meizu.cloud.pushsdk.executor.PriorityExecutor;
import com.meizu.cloud.pushsdk.report.payload.ReportPayload;

import java.util.Map;

public class DeviceInfoReporter {

    /**
     * 同步方法
     */
    public static ReportPayload collectDeviceInfo(Context context) {
        ReportPayload post = new ReportPayload();
        DeviceInfo deviceInfo = createDeviceInfo(context);
        Map<String, String> stringHashMap = deviceInfo.getStringParams();
        // Empty maps are skipped so the payload has no empty sections. With a null context only
        // this string map can appear.
        if(stringHashMap.size() > 0) {
            post.put(StringDecoder._se_v1("").intern(), stringHashMap);
        }
        Map<String, Object> objects = deviceInfo.getObjectParams();
        if(objects.size() > 0) {
            post.put(StringDecoder._se_v1("").intern(), objects);
        }
        Map<String, Object> extras = deviceInfo.getExtraParams();
        if(extras.size() > 0) {
            post.put(StringDecoder._se_v1("").intern(), extras);
        }
        return post;
    }

    /**
     * 异步方法
     */
    public static void reportDeviceInfo(final Context context) {
        PriorityExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Collection runs inside the task, so the device and package queries happen off
                // the calling thread.
                ReportPayload post = collectDeviceInfo(context);
                PushHttpClient httpClient = PushHttpClient.getInstance(context);
                String jsonString = post.toString();
                httpClient.request(StringDecoder._se_v1("").intern(), null, jsonString);
            }
        });
    }

    /**
     * Always passes the given context to the Builder, even when it is null.
     */
    private static DeviceInfo createDeviceInfo(Context context) {
        DeviceInfo.Builder builder = new DeviceInfo.Builder();
        builder.setContext(context);
        return builder.build();
    }
}
