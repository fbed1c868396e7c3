package com.igexin.assist.sdk;

// Holds the vendor push channel in use.
public class AssistManager {
    private static final AssistManager instance = new AssistManager();
    public AssistPushManager pushManager = AssistPushManager.getInstance();

    public static AssistManager getInstance() {
        return instance;
    }
}
