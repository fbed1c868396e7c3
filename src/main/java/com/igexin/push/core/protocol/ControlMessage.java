package com.igexin.push.core.protocol;

import com.igexin.base.core.scheduler.MessageBase;

/** A control message: a packet task carrying one goes ahead of the others. */
public class ControlMessage extends MessageBase {
}
