package com.getui.gtc.report;

/** Starts the report tasks (the scheduler in com.getui.gtc.a). */
public final class TaskScheduler {
    private TaskScheduler() {}

    public static void start() {
        com.getui.gtc.a.ReportScheduler.start();
    }
}
