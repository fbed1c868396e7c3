package com.igexin.push.core.event;

import com.igexin.base.core.scheduler.MessageBase;

/** Engine event: drop the events that wait for delivery. */
public class ClearEvent extends MessageBase {
}
