package com.igexin.log.client;

import com.igexin.sdk.IUserLoggerInterface;

public interface LogWriter {
    void setUserLogger(IUserLoggerInterface userLogger);

    void log(String msg);

    void appendToBuffer(String msg);

    void flush();
}
