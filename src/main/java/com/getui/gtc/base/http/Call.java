package com.getui.gtc.base.http;

import java.io.IOException;

/** One request made ready to run, now or in the background. */
public interface Call {
    Response execute() throws IOException;

    void enqueue(Callback callback);

    Request request();

    interface Callback {
        void onResponse(Call call, Response response);

        void onFailure(Call call, Exception e);
    }
}
