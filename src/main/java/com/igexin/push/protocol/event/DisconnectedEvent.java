package com.igexin.push.protocol.event;

// Connection event: the socket was closed.
public class DisconnectedEvent extends com.igexin.base.core.scheduler.MessageBase {
}
