package com.igexin.push.core.handler2;

import org.json.JSONObject;

// A handler of one server JSON command; each one checks the command's action itself.
public abstract class MessageHandler {
    public abstract boolean handle(Object msgEvent, JSONObject config);
}
