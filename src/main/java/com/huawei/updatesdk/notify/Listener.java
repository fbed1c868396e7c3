package com.huawei.updatesdk.notify;

import com.huawei.updatesdk.intent.SafeIntent;

/** Told of a download or install state (0 cancel or final, 1 progress, 2 install status). */
public interface Listener {
    void dispatch(int state, SafeIntent intent);
}
