// Stand-in for HMS Core's push client (the IPC link to HMS Core on the phone): it only holds the context.
package com.huawei.hms.aaid.task;

import android.content.Context;

public class PushClient {
    private final Context context;

    public PushClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
