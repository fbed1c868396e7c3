package com.igexin.base.kit.codec;

import com.igexin.base.kit.scheduler.BaseTask;
import com.igexin.codec.ChainNode;

// A task bound to a server address (scheme://host:port) and the codec chain its frames go through.
public abstract class NetworkTask extends BaseTask {
    public final String address;
    public final ChainNode codec;

    protected NetworkTask(String address, ChainNode codec) {
        this.address = address;
        this.codec = codec;
    }
}
