/*
 * Builds a store request's form body from the runtime class's non-static fields, and reads the
 * target URL from the shared OtaUpdateManager settings, so subclasses supply only their fields and
 * getMethod.
 */
package com.huawei.updatesdk.support.framework.factory.bean;

import com.huawei.updatesdk.io.EncodeUtils;
import com.huawei.updatesdk.io.ReflectUtils;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** A request to the store server: its method and a form body built from the subclass's fields. */
public abstract class ClientReporter {
    public static void setServerUrl(String url) {
        OtaUpdateManager.getInstance().setServerUrl(url);
    }

    public String getUrl() {
        return OtaUpdateManager.getInstance().getServerUrl();
    }

    public abstract String getMethod();

    public String getRequestBody() {
        StringBuilder body = new StringBuilder();
        // Unlike Bean.toJson, this keeps transient fields and skips only static ones.
        for (Field field : ReflectUtils.getAllFields(getClass())) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            try {
                Object value = field.get(this);
                // Null fields are left out entirely, so new AppInfoRequest(null) sends no
                // packageName pair.
                if (value != null) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    // Pairs are joined by '&' with only the value URL-encoded, for example
                    // packageName=x&other=y.
                    body.append(field.getName()).append('=').append(EncodeUtils.urlEncode(String.valueOf(value)));
                }
            } catch (IllegalAccessException e) {
                // a field that can't be read is left out
            }
        }
        return body.toString();
    }
}
