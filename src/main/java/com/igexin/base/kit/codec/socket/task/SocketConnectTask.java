package com.igexin.base.kit.codec.socket.task;

import com.igexin.base.kit.codec.NetworkTask;
import com.igexin.codec.ChainNode;

// The socket connection to one address, made by ProtocolFilter for the addresses it serves.
public class SocketConnectTask extends NetworkTask {
    public SocketConnectTask(String address, ChainNode codec) {
        super(address, codec);
    }
}
