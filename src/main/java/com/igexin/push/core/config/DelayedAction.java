/*
 * Parses a JSON string into a DelayedAction: an optional action id, type and target action id, and
 * a delay converted from seconds to milliseconds.
 */
package com.igexin.push.core.config;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class DelayedAction extends BaseActionBean {

    private long delayMillis;

    /**
     * Returns null for null or empty input; malformed JSON or a non-numeric delay lets the
     * JSONException propagate to the caller. Absent keys leave the matching property unset.
     */
    private static DelayedAction parse(String raw) throws JSONException {
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        DelayedAction string = new DelayedAction();
        JSONObject obj = new JSONObject(raw);
        if (obj.has(StringDecoder._se_v1("").intern())) {
            string.setActionId(obj.getString(StringDecoder._se_v1("").intern()));
        }
        if (obj.has(StringDecoder._se_v1("").intern())) {
            string.setType(obj.getString(StringDecoder._se_v1("").intern()));
        }
        if (obj.has(StringDecoder._se_v1("").intern())) {
            string.setDoActionId(obj.getString(StringDecoder._se_v1("").intern()));
        }

        // the delay is given in seconds; missing or non-positive values fall back to 200 ms
        long delay = 200L;
        if (obj.has(StringDecoder._se_v1("").intern())) {
            double seconds = obj.getDouble(StringDecoder._se_v1("").intern());
            // Example: 1.5 gives 1500 ms, and 0.0004 gives 0 ms because the cast truncates 0.4
            // toward zero.
            delay = seconds <= 0 ? 200 : (long) (seconds * 1000);
        }
        string.setDelayMillis(delay);
        return string;
    }


    private long getDelayMillis() {
        return delayMillis;
    }

    private void setDelayMillis(long inMillis) {
        this.delayMillis = inMillis;
    }
}
