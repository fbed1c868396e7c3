/*
 * Holds one configuration entry's credentials, endpoint URLs, names, cache duration and update
 * callback, built through the nested Builder and passable between components as a Parcelable. The
 * Builder collects values with chained setters, and build copies them into a new instance; each
 * field can still be changed afterwards through its setter. Parceling writes seven strings and the
 * duration in a fixed order that the Parcel constructor reads back in the same order. The listener
 * is never parceled, so an instance recreated from a Parcel has a null listener.
 */
package com.getui.gtc.dyc.config;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

/**
 * 配置类，封装配置参数
 */
public class SdkConfig implements Parcelable {

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor and allocate
     * typed arrays of the requested size.
     */
    public static final Parcelable.Creator<SdkConfig> CREATOR = new Parcelable.Creator<SdkConfig>() {
        @Override
        public SdkConfig createFromParcel(Parcel source) {
            return new SdkConfig(source);
        }

        @Override
        public SdkConfig[] newArray(int size) {
            return new SdkConfig[size];
        }
    };
    public static final String CONFIG_FILE_NAME = "sdkconfig";
    private String appId;
    private String appKey;
    private String appSecret;
    private String baseUrl;
    private String backupUrl;

    /**
     * 渠道商名称
     */
    private String channel;

    /**
     * 渠道名称
     */
    private String name;
    /**
     * 配置缓存时长，单位ms
     */
    private long cacheDuration;
    /**
     * 更新配置的回调接口
     */
    private ConfigListener listener;

    /**
     * Copies the Builder's values, but the Builder's channel value is stored in name, so channel
     * stays null until setChannel is called; getName is the value that SdkConfigApi validation
     * checks.
     */
    private SdkConfig(Builder builder) {
        appId = builder.appId;
        appKey = builder.appKey;
        appSecret = builder.appSecret;
        baseUrl = builder.baseUrl;
        backupUrl = builder.backupUrl;
        name = builder.channel;
        cacheDuration = builder.cacheDuration;
        listener = builder.listener;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: appId, appKey, appSecret, name,
     * backupUrl, channel, baseUrl, then cacheDuration. Changing the order on either side alone
     * shifts every later string into the wrong field.
     */
    protected SdkConfig(Parcel in) {
        appId = in.readString();
        appKey = in.readString();
        appSecret = in.readString();
        name = in.readString();
        backupUrl = in.readString();
        channel = in.readString();
        baseUrl = in.readString();
        cacheDuration = in.readLong();
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBackupUrl() {
        return backupUrl;
    }

    public void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCacheDuration() {
        return cacheDuration;
    }

    public void setCacheDuration(long cacheDuration) {
        this.cacheDuration = cacheDuration;
    }

    public ConfigListener getListener() {

        return listener;
    }

    public void setListener(ConfigListener listener) {
        this.listener = listener;
    }

    /**
     * No file descriptors are written into the Parcel, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(appKey);
        dest.writeString(appSecret);
        dest.writeString(name);
        dest.writeString(backupUrl);
        dest.writeString(channel);
        dest.writeString(baseUrl);
        dest.writeLong(cacheDuration);
    }

    /**
     * Any value not set keeps its default: baseUrl comes from a decoded constant, cacheDuration is
     * twelve hours, and the other fields, including the listener, stay null.
     */
    public static class Builder {
        private String appId;
        private String appKey;
        private String appSecret;
        private String baseUrl = StringDecoder._se_v1("").intern();
        private String backupUrl;
        private String channel;
        /**
         * 12 * 60 * 60 * 1000 = 43,200,000 ms, which is twelve hours; the product fits in an int
         * before it is widened to long.
         */
        private long cacheDuration = 12 * 60 * 60 * 1000;
        private ConfigListener listener;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder appSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder backupUrl(String backupUrl) {
            this.backupUrl = backupUrl;
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder cacheDuration(long cacheDuration) {
            this.cacheDuration = cacheDuration;
            return this;
        }

        public Builder listener(ConfigListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call creates a new SdkConfig from the Builder's current values, so one Builder can
         * produce several independent instances.
         */
        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
