/*
 * Callback for one GRS lookup: the response on success, nothing on failure.
 */
package com.huawei.hms.framework.network.grs;

import com.huawei.hms.framework.network.grs.request.GrsResponse;

public interface GrsCallback {
    void onSuccess(GrsResponse response);

    void onFailure();
}
