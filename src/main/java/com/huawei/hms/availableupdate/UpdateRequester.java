package com.huawei.hms.availableupdate;

/** Downloads the update package that an UpdateResult describes, reporting to an UpdateCallback. */
public interface UpdateRequester {
    void cancel();

    void request(UpdateCallback callback, UpdateResult result);
}
