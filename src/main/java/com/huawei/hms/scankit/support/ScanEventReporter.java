/*
 * Sends the contents of a Bundle as one usage event when the parent collector reports a secure
 * setting as on. If a fixed key holds an Integer, that value is first replaced by its label from
 * getLabel. Then every entry is copied as a string into a ReportMap and passed to UsageReporter.
 * Runtime and checked failures are logged and swallowed.
 */
package com.huawei.hms.scankit.support;

import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.scankit.util.LogUtil;

import java.util.LinkedHashMap;

public final class ScanEventReporter extends DeviceInfoCollector {
    public ScanEventReporter() {
        // Passes no first argument and takes the context from DynamicModuleInitializer.
        super(null, DynamicModuleInitializer.getContext());
    }

    public void getMetaValue(Bundle bundle) {
        String tag = StringDecoder._se_v1("").intern();
        String key = StringDecoder._se_v1("").intern();
        if (bundle != null && this.isSecureSettingOn()) {
            try {
                if (bundle.containsKey(key) && bundle.get(key) instanceof Integer) {
                    int code = bundle.getInt(key);
                    // The label is written into the caller's own Bundle, so the caller sees the
                    // change too.
                    bundle.putString(key, getLabel(code));
                }

                LinkedHashMap<String, String> params = new ReportMap(this);

                for (String name : bundle.keySet()) {
                    // String.valueOf turns null entries into the text "null".
                    params.put(name, String.valueOf(bundle.get(name)));
                }

                UsageReporter.getInstance().log(StringDecoder._se_v1("").intern(), params);
            } catch (RuntimeException e) {
                LogUtil.e(tag, StringDecoder._se_v1("").intern());
                return;
            } catch (Exception e) {
                LogUtil.e(tag, StringDecoder._se_v1("").intern());
                return;
            }
        }

    }
}
