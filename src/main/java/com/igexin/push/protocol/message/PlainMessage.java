package com.igexin.push.protocol.message;

import com.igexin.push.protocol.PushMessage2;

// An up-message sent as a PushMessage2 frame.
public class PlainMessage extends PushMessage2 {
}
