package com.igexin.push.protocol.message;

import com.igexin.push.protocol.UpMessage;

// An up-message sent as an UpMessage frame.
public class PlainMessage extends UpMessage {
}
