/*
 * Determines an integer code once, when the class loads, and keeps it in a singleton. The
 * constructor first reads a stored integer property. If that is 0, it reads a string property,
 * takes the second half of a two-part value and looks up which code in the table carries that
 * name, falling back to 0 when nothing matches. The resulting code is logged, and getCode returns
 * the same value for the rest of the process.
 */
package com.huawei.updatesdk.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.a.a.UpdateLog;
import com.huawei.updatesdk.support.base.device.property.PropertyReader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ResultCode {
    /**
     * Maps each code to a name. Several codes can share one name, so a reverse lookup by name
     * returns whichever of them HashMap iteration reaches first.
     */
    private static final Map<Integer, String> codeNames;
    private static ResultCode instance;
    private int code;

    static {
        codeNames = new HashMap();
        codeNames.put(Integer.valueOf(1), StringDecoder._se_v1("").intern());
        codeNames.put(Integer.valueOf(2), StringDecoder._se_v1("").intern());
        codeNames.put(Integer.valueOf(3), StringDecoder._se_v1("").intern());
        // codes 4 and 5 share one name
        String sharedName = StringDecoder._se_v1("").intern();
        codeNames.put(Integer.valueOf(4), sharedName);
        codeNames.put(Integer.valueOf(5), sharedName);
        codeNames.put(Integer.valueOf(6), StringDecoder._se_v1("").intern());
        codeNames.put(Integer.valueOf(7), StringDecoder._se_v1("").intern());
        codeNames.put(Integer.valueOf(8), StringDecoder._se_v1("").intern());
        codeNames.put(Integer.valueOf(8), StringDecoder._se_v1("").intern());
        codeNames.put(Integer.valueOf(9), StringDecoder._se_v1("").intern());
        codeNames.put(Integer.valueOf(10), StringDecoder._se_v1("").intern());
        codeNames.put(Integer.valueOf(11), StringDecoder._se_v1("").intern());
        codeNames.put(Integer.valueOf(12), StringDecoder._se_v1("").intern());
        // The instance is created after the table is filled, because the constructor's name lookup
        // reads the table. Creating it earlier would make that lookup always fail and yield 0.
        instance = new ResultCode();
    }

    private ResultCode() {
        this.code = 0;
        // A nonzero stored value wins, and the name lookup is skipped.
        this.code = this.readStoredCode();
        if(this.code == 0) {
            this.code = this.resolveCode();
        }

        String message = StringDecoder._se_v1("").intern() + this.code;
        UpdateLog.info(StringDecoder._se_v1("").intern(), message);
    }

    // returns the second part of a two-part value, or "" otherwise
    private String parseValue(String content) {
        if(!TextUtils.isEmpty(content)) {
            // The separator is treated as a regular expression, and exactly two parts are
            // required. A value with no separator, or with three parts, gives an empty string.
            // Because String.split drops trailing empty parts, a value ending in the separator
            // also counts as a single part.
            String[] parts = content.split(StringDecoder._se_v1("").intern());
            if(parts.length == 2) {
                return parts[1];
            }
        }

        return "";
    }

    private int resolveCode() {
        // A missing property defaults to an empty string, which leads to a result of 0.
        String content = this.parseValue(PropertyReader.getString(StringDecoder._se_v1("").intern(), ""));
        if(!TextUtils.isEmpty(content)) {
            Iterator iterator = codeNames.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                if(content.equals(entry.getValue())) {
                    return ((Integer)entry.getKey()).intValue();
                }
            }
        }

        return 0;
    }

    private int readStoredCode() {
        return PropertyReader.getInt(StringDecoder._se_v1("").intern(), 0);
    }

    public static ResultCode getInstance() {
        return instance;
    }

    public int getCode() {
        return this.code;
    }
}
