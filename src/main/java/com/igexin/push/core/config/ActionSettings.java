/*
 * Holds the settings of one push action as a mutable bean on top of BaseActionBean: every field is
 * public and carries its default in its initializer, so callers read and write the fields
 * directly. Of the accessors only setActionId, getActionId and setRetryCount are public; all
 * others are private. setRetryCount is the only member that checks its input, clamping it before
 * it is stored in retryCount.
 */
package com.igexin.push.core.config;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

public final class ActionSettings extends BaseActionBean {
    public String actionId;
    public String category;
    public String actionType;
    public boolean finished;
    /**
     * autoConnect, keepAlive and reconnect all default to true; they change only through direct
     * field writes or their private setters.
     */
    public boolean autoConnect = true;
    public boolean keepAlive = true;
    public boolean reconnect = true;
    public String title = null;
    public String content = null;
    public int priority = 0;

    /**
     * Field initializers run in textual order, so group is assigned before channel copies it, and
     * both start as the same interned string.
     */
    public String group = StringDecoder._se_v1("").intern();
    /**
     * channel takes group's value only once, at construction; a later setGroup or direct write to
     * group leaves channel unchanged.
     */
    public String channel = group;
    /**
     * Defaults to 3, the same fallback setRetryCount uses; a direct write to this public field
     * skips that range check.
     */
    public int retryCount = 3;
    public int mode = 0;
    public String tag = "";
    public int version = 1;
    public String url = null;
    public boolean cancelled = false;
    public String extra = null;
    public String sign = null;
    public int sequence = 0;
    public String token = null;
    public String payload = null;
    public boolean visible = true;
    public boolean autoRetry = true;
    public int duration = 0;

    /**
     * attempts starts at 0 and delay at Java's int default of 0; only their private setters or
     * direct writes change them.
     */
    public int attempts = 0;

    public int delay;


    public void setActionId(String actionId) {
        this.actionId = actionId;
    }


    private void setActionType(String actionType) {
        this.actionType = actionType;
    }


    /**
     * finish only ever sets finished to true; no method clears it, so only a direct field write
     * can reset it.
     */
    private void finish() {
        this.finished = true;
    }


    private void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }


    private void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }


    private void setReconnect(boolean reconnect) {
        this.reconnect = reconnect;
    }


    private void setTitle(String title) {
        this.title = title;
    }


    private void setContent(String content) {
        this.content = content;
    }


    private void setGroup(String group) {
        this.group = group;
    }


    private void setChannel(String channel) {
        this.channel = channel;
    }


    private void setMode(int mode) {
        this.mode = mode;
    }


    private void setTag(String tag) {
        this.tag = tag;
    }


    private void setVersion(int version) {
        this.version = version;
    }


    private void setUrl(String url) {
        this.url = url;
    }


    private void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }


    private void setExtra(String extra) {
        this.extra = extra;
    }


    private void setSign(String sign) {
        this.sign = sign;
    }


    private void setSequence(int sequence) {
        this.sequence = sequence;
    }


    private void setToken(String token) {
        this.token = token;
    }


    private void setPayload(String payload) {
        this.payload = payload;
    }


    private void setVisible(boolean visible) {
        this.visible = visible;
    }


    private void setAutoRetry(boolean autoRetry) {
        this.autoRetry = autoRetry;
    }


    private void setAttempts(int attempts) {
        this.attempts = attempts;
    }


    private void setCategory(String category) {
        this.category = category;
    }


    private void setPriority(int priority) {
        this.priority = priority;
    }

    private void setDuration(int duration) {
        this.duration = duration;
    }

    private void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * The only public getter; together with setActionId it forms the one accessor pair reachable
     * from outside the class.
     */
    public String getActionId() {
        return actionId;
    }


    private String getActionType() {
        return actionType;
    }


    private boolean isFinished() {
        return finished;
    }


    private boolean isAutoConnect() {
        return autoConnect;
    }


    private boolean isKeepAlive() {
        return keepAlive;
    }


    private boolean getReconnect() {
        return reconnect;
    }


    private String getTitle() {
        return title;
    }


    private String getContent() {
        return content;
    }


    private String getGroup() {
        return group;
    }


    private String getChannel() {
        return channel;
    }


    private int getMode() {
        return mode;
    }


    private String getTag() {
        return tag;
    }


    private int getVersion() {
        return version;
    }


    private String getUrl() {
        return url;
    }


    private boolean isCancelled() {
        return cancelled;
    }


    private String getExtra() {
        return extra;
    }


    private String getSign() {
        return sign;
    }


    private String getToken() {
        return token;
    }


    private int getSequence() {
        return sequence;
    }


    private String getPayload() {
        return payload;
    }


    private boolean isVisible() {
        return visible;
    }


    private boolean isAutoRetry() {
        return autoRetry;
    }


    private int getAttempts() {
        return attempts;
    }


    private String getCategory() {
        return category;
    }


    private int getPriority() {
        return priority;
    }

    private int getDuration() {
        return duration;
    }

    private int getDelay() {
        return delay;
    }

    // values outside 0..4 fall back to 3
    public final void setRetryCount(int inCount) {
        // Example: 5 and -1 both store 3, while 0 and 4 are stored as given.
        if (inCount > 4 || inCount < 0) {
            retryCount = 3;
        } else {
            retryCount = inCount;
        }
    }

    private int getRetryCount() {
        return retryCount;
    }


}
