/*
 * Keeps one process-wide RsaSigner built from the application context. It is created on the first
 * getInstance call under double-checked locking on a volatile field, so concurrent first calls
 * create just one.
 */
package com.vivo.push.crypto;

import android.content.Context;

/** The client's key material: its signer. */
public final class PushStorage {

    private static volatile PushStorage instance;
    private final Signer provider;

    private PushStorage(Context context) {
        provider = new RsaSigner(context.getApplicationContext());
    }

    /**
     * Later calls ignore the context they pass.
     */
    public static PushStorage getInstance(Context context) {
        if (instance == null) {
            synchronized (PushStorage.class) {
                if (instance == null) {
                    instance = new PushStorage(context);
                }
            }
        }
        return instance;
    }

    public Signer getProvider() {
        return provider;
    }
}
