package com.getui.gtc.a;

/** The second scheduled task: nothing in the code tells its work, so it does none. */
final class EmptyReportTask implements ReportTask {
    @Override
    public void run() {
    }
}
