package com.igexin.b.socket.task;

/** Codes of the connection handler's messages (the Handler's what is the code minus one). */
public final class MessageCodeMap {
    public static final int START = 1;
    public static final int CONNECT_FINISHED = 2;
    public static final int SOCKET_CONNECTED = 3;
    public static final int WORKER_FINISHED = 4;
    public static final int CLOSE = 5;
    public static final int RESTART = 6;
    public static final int STOPPED = 7;

    private MessageCodeMap() {
    }
}
