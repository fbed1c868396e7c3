/*
 * Shared base for push platform answers. It holds the string code and message that StatusParser
 * fills, and subclasses add their own values.
 */
package com.meizu.cloud.pushsdk.platform.message;

import apkmanager.stringen.v1.StringDecoder;

import java.io.Serializable;

/** Code and message of a push platform answer. */
public abstract class BasicPushStatus implements Serializable {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Null fields print as "null"; subclasses append their own fields after this text.
        return StringDecoder._se_v1("").intern() + code + StringDecoder._se_v1("").intern() + message + StringDecoder._se_v1("").intern();
    }
}
