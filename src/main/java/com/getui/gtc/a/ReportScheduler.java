/*
 * Holds the two report tasks, made once in the static initializer, and gives each to ScheduleQueue
 * with a 10 000 ms value the first time start is called. It also supplies replaceMarker, which
 * RecordReportTask applies to each field of a record.
 */
package com.getui.gtc.a;

import android.text.TextUtils;

import com.getui.gtc.base.util.ScheduleQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 任务调度器
 */
public final class ReportScheduler {

    private static List<ReportTask> tasks;
    private static AtomicBoolean started;

    static {
        tasks = new ArrayList<>();
        started = new AtomicBoolean(false);
        tasks.add(new RecordReportTask());
        tasks.add(new EmptyReportTask());
    }

    /**
     * Returns "" for empty input, otherwise the value with one marker replaced by another.
     */
    public static String replaceMarker(String s) {
        // TextUtils.isEmpty covers both null and "", so null input returns "" instead of throwing.
        if (TextUtils.isEmpty(s)) return "";
        final String marker = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        if (s.contains(marker)) s = s.replace(marker, apkmanager.stringen.v1.StringDecoder.decode("").intern());
        return s;
    }

    //初始化
    public static void start() {
        //避免重复初始化
        if (started.getAndSet(true)) return;
        //添加任务
        for (ReportTask t : tasks) {
            // Only the first call gets here, because getAndSet(true) returns false just once;
            // later or concurrent calls return early.
            ScheduleQueue.getInstance().addSchedule(t, 10L * 1000);
        }
    }

}
