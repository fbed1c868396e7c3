package com.igexin.push.net;

// One HTTP request an HTTP task runs: where to, what to send, and what to do with the answer.
public abstract class RequestData {
    public String url;
    public byte[] body;
    public boolean encrypt;
    public boolean retryEnabled = true;
    public boolean succeeded;

    public RequestData(String url) {
        this.url = url;
    }

    public abstract void onSuccess(byte[] response) throws Exception;

    public void onFailure(Exception e) {
    }

    public abstract int getType();
}
