/*
 * Defers opening a stream until loadInputStream is first called, then returns that same stream
 * until close. close shuts the stream, logs and swallows any IOException, and clears the field, so
 * a later load calls get again.
 */
package com.huawei.agconnect.config;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/** A config stream opened only when it is first read. */
public abstract class LazyInputStream {
    private final Context context;
    private InputStream inputStream;

    public LazyInputStream(Context context) {
        this.context = context;
    }

    public abstract InputStream get(Context context);

    /**
     * get receives the context that was passed to the constructor.
     */
    public final InputStream loadInputStream() {
        if (inputStream == null) {
            inputStream = get(context);
        }
        return inputStream;
    }

    public final void close() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            }
            inputStream = null;
        }
    }
}
