package com.igexin.push.schedule;

import com.igexin.push.core.dispatch.PushActionHandler;

// Runs the periodic jobs when the system's job service fires.
public class JobScheduler {
    private static final JobScheduler instance = new JobScheduler();

    public static JobScheduler getInstance() {
        return instance;
    }

    public void runAll() {
        PushActionHandler.registerReceivers();
        PushActionHandler.resendPendingMessages();
    }
}
