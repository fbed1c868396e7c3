package com.igexin.push.protocol.event;

// Connection event: the connect attempt failed.
public class ConnectFailedEvent extends com.igexin.base.core.scheduler.MessageBase {
}
