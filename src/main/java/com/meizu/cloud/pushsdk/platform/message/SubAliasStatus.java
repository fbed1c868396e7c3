package com.meizu.cloud.pushsdk.platform.message;

/** Outcome of an alias subscription. */
public class SubAliasStatus extends BasicPushStatus {
    String alias;

    public String getAlias() {
        return alias;
    }
}
