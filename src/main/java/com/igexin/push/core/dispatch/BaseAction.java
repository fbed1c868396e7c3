package com.igexin.push.core.dispatch;

// A handler of one kind of decoded server message; the defaults do nothing.
public abstract class BaseAction {
    public void init() {
    }

    public boolean handle(Object message) {
        return false;
    }

    public void release() {
    }

    public boolean isAsync() {
        return false;
    }
}
