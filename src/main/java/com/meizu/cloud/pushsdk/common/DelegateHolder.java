package com.meizu.cloud.pushsdk.common;

import apkmanager.stringen.v1.StringDecoder;

public class DelegateHolder<T> {

    private T override;
    private T delegate;

    protected DelegateHolder(T defaultDelegate) {
        if (defaultDelegate != null) {
            this.delegate = defaultDelegate;
            return;
        }
        throw new RuntimeException(StringDecoder._se_v1("").intern());
    }

    // Prefers the override when one is set, otherwise the default delegate.
    protected T getActive() {
        return this.override != null ? this.override : this.delegate;
    }
}
