package com.huawei.updatesdk.notify;


/** Dispatches download and install states to the listeners it holds. */
public interface ProgressListener extends Listener {
    void addListener(Listener listener);

    void removeListener(Listener listener);
}
