package com.meizu.cloud.pushsdk.platform.message;

import apkmanager.stringen.v1.StringDecoder;

/** Outcome of a registration: the push id and its lifetime in seconds. */
public class RegisterStatus extends BasicPushStatus {
    private String pushId;
    private int expireTime;

    public RegisterStatus() {
    }

    /** From the register server's JSON answer. */
    public RegisterStatus(String json) {
        StatusParser.fill(this, json);
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public String toString() {
        return super.toString() + StringDecoder._se_v1("").intern() + pushId + StringDecoder._se_v1("").intern() + expireTime + StringDecoder._se_v1("").intern();
    }
}
