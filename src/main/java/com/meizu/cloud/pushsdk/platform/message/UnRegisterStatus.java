/*
 * Carries whether an unregistration succeeded, as a flag read through isUnRegisterSuccess.
 */
package com.meizu.cloud.pushsdk.platform.message;

/** Outcome of an unregistration. */
public class UnRegisterStatus extends BasicPushStatus {
    boolean unRegisterSuccess;

    public boolean isUnRegisterSuccess() {
        return unRegisterSuccess;
    }
}
