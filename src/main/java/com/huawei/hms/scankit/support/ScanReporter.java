/*
 * Static helpers that assemble reporting objects from shared app data. loadConfig refreshes
 * ConfigHolder.instance and returns a PayloadBuilder only when a token is present. The other
 * methods fill a Footer, an ma event, a ResultEvent or a parameter map from AppContext,
 * DeviceIdentity and the build model.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.ma;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class ScanReporter {
    public static PayloadBuilder loadConfig() {
        String tag = StringDecoder._se_v1("").intern();
        ReportLogger.i(tag, StringDecoder._se_v1("").intern());
        // update runs before the token check so that the check reads freshly loaded values. An
        // empty or null token returns null, which callers must handle.
        ConfigHolder.instance.update();
        if (TextUtils.isEmpty(ConfigHolder.instance.getToken())) {
            ReportLogger.w(tag, StringDecoder._se_v1("").intern());
            return null;
        } else {
            return new PayloadBuilder(ConfigHolder.instance.getKey());
        }
    }

    public static Footer buildPayload(String first, String second) {
        Footer footer = new Footer();
        // The Footer key comes from getKeyTwo, with the arguments in the given order.
        footer.setKey(DeviceIdentity.getInstance().getKeyTwo(first, second));
        return footer;
    }

    public static ma buildEvent(String title, String type, String detail, String action) {
        ma event = new ma();
        event.a(title);
        event.setAppId(AppContext.getAppId());
        event.c(type);
        event.d(action);
        // The detail text is placed between two fixed strings before it is set on the event.
        StringBuffer message = new StringBuffer(StringDecoder._se_v1("").intern());
        message.append(detail).append(StringDecoder._se_v1("").intern());
        event.e(message.toString());
        return event;
    }

    public static ResultEvent buildResult(String first, String second, String result) {
        ResultEvent event = new ResultEvent();
        event.setPackage(AppContext.getPackageName());
        event.setVersion(AppContext.getVersion());
        event.setResult(result);
        // The arguments reach getKeyThree reversed, second before first.
        event.setDeviceId(DeviceIdentity.getInstance().getKeyThree(second, first));
        return event;
    }

    public static Map<String, String> buildDeviceParams(String first, String second) {
        // A HashMap, so iteration over the entries does not follow insertion order.
        Map<String, String> params = new HashMap<>();
        String value = AppContext.getAppId();
        params.put(StringDecoder._se_v1("").intern(), value);
        value = AppContext.getAppName();
        params.put(StringDecoder._se_v1("").intern(), value);
        // These two entries hold fixed strings rather than runtime data.
        params.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        params.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        value = Build.MODEL;
        params.put(StringDecoder._se_v1("").intern(), value);
        params.put(StringDecoder._se_v1("").intern(), first);
        Object[] args = new Object[]{second};
        // second is logged at debug level before it is stored.
        ReportLogger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), args);
        params.put(StringDecoder._se_v1("").intern(), second);
        return params;
    }
}
