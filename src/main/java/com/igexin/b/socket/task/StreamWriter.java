package com.igexin.b.socket.task;

import java.io.OutputStream;

/** The socket's output side, written by the PacketSender. */
public final class StreamWriter {
    public OutputStream outputStream;

    public StreamWriter(OutputStream outputStream) {
        this.outputStream = outputStream;
    }
}
