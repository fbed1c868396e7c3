/*
 * Implemented by payload parts that build their own JSONObject; building one may throw
 * JSONException.
 */
package com.huawei.hms.scankit.support;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonConvertible {
    JSONObject toJson() throws JSONException;
}
