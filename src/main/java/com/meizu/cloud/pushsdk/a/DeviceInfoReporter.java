package com.meizu.cloud.pushsdk.a;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.crypto.b;
import com.meizu.cloud.pushsdk.executor.a;
import com.meizu.cloud.pushsdk.d.a.c;

import java.util.Map;

public class DeviceInfoReporter {

    /**
     * 同步方法
     */
    public static c collectDeviceInfo(Context context) {
        c post = new c();
        DeviceInfo deviceInfo = createDeviceInfo(context);
        Map<String, String> stringHashMap = deviceInfo.getStringParams();
        if(stringHashMap.size() > 0) {
            post.a(StringDecoder._se_v1("").intern(), stringHashMap);
        }
        Map<String, Object> objects = deviceInfo.getObjectParams();
        if(objects.size() > 0) {
            post.a(StringDecoder._se_v1("").intern(), objects);
        }
        Map<String, Object> extras = deviceInfo.getExtraParams();
        if(extras.size() > 0) {
            post.a(StringDecoder._se_v1("").intern(), extras);
        }
        return post;
    }

    /**
     * 异步方法
     */
    public static void reportDeviceInfo(final Context context) {
        a.a().execute(new Runnable() {
            @Override
            public void run() {
                c post = collectDeviceInfo(context);
                b httpClient = b.a(context);
                String jsonString = post.toString();
                httpClient.a(StringDecoder._se_v1("").intern(), null, jsonString);
            }
        });
    }

    private static DeviceInfo createDeviceInfo(Context context) {
        DeviceInfo.Builder builder = new DeviceInfo.Builder();
        builder.setContext(context);
        return builder.build();
    }
}
