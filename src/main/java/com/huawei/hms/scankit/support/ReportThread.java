package com.huawei.hms.scankit.support;

/**
 * Runs UsageReporter's set-up off the caller's thread.
 */
final class ReportThread extends Thread {
    private final UsageReporter reporter;

    ReportThread(UsageReporter reporter, String name) {
        super(name);
        this.reporter = reporter;
    }

    @Override
    public void run() {
        reporter.tryReport();
    }
}
