/*
 * Buffers log entries in memory and writes them in batches to a file through LogFileWriter, and
 * also echoes each entry to logcat when debug is on. Each logging call holds the buffer's lock
 * while it does three things: it arms a delayed flush on the main looper if the buffer is empty,
 * appends a stamped entry, and flushes once the buffer reaches maxBufferSize. A flush copies and
 * clears the buffer and cancels pending timers under that lock. It then opens the file, writes
 * every copied entry and closes it, either on one background thread or on the caller's thread.
 */
package com.meizu.cloud.pushsdk.common;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;
import com.meizu.cloud.pushsdk.executor.NamedThreadFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class BufferedLogger implements LogSink {

    private static final String DATE_FORMAT_TEMPLATE = StringDecoder._se_v1("").intern();
    /**
     * Gates only the logcat echo; entries are buffered and written to the file whether or not it
     * is set.
     */
    private boolean debugEnabled = false;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_TEMPLATE);
    /**
     * Read each time a write task runs, so a change through setLogDirectory takes effect at the
     * next flush.
     */
    private String logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()
            + StringDecoder._se_v1("").intern();
    /**
     * With the default of 60, the timed flush is posted 60 * 1000 = 60000 ms after the first entry
     * of a batch.
     */
    private long flushDelaySeconds = 60;
    /**
     * Compared for equality after each add, so with the default of 10 the tenth buffered entry
     * triggers a flush.
     */
    private int maxBufferSize = 10;
    private final List<LogEntry> buffer = Collections.synchronizedList(new ArrayList<LogEntry>());
    /**
     * Delayed flushes are posted here, and the write task clears this handler's callbacks so a
     * started flush cancels the pending timer.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LogFileWriter fileWriter = new LogFileWriter();
    private final String processId = String.valueOf(android.os.Process.myPid());
    private ThreadPoolExecutor executor;

    class LogEntry {

        final String message;
        final String text;
        final String tag;

        public LogEntry(String level, String tag, String message) {
            String separator = StringDecoder._se_v1("").intern();
            // Built when the entry is created, so the timestamp, process id and thread id belong
            // to the logging call, not to the later flush.
            this.text = BufferedLogger.this.dateFormat.format(new Date()) + separator
                    + BufferedLogger.this.processId + StringDecoder._se_v1("").intern()
                    + Thread.currentThread().getId() + separator
                    + level + "";
            this.tag = tag;
            this.message = message;
        }
    }

    public BufferedLogger() {
        // One worker thread with an unbounded queue runs async flushes one at a time in submission
        // order; the core thread may end after 30 idle seconds.
        this.executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue(), new NamedThreadFactory().setName(StringDecoder._se_v1("").intern()).build());
        this.executor.allowCoreThreadTimeOut(true);
    }

    private void addEntry(LogEntry logEntry) {
        try {
            this.buffer.add(logEntry);
        } catch (Exception e) {
            // A failed add is reported to logcat and the entry is dropped, so the exception never
            // reaches the logging caller.
            Log.e(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    // Starts the delayed flush when the first entry of a batch arrives.
    private void scheduleFlush() {
        // Checked before the add, so the timer is armed only for the first entry after the buffer
        // was emptied.
        if (this.buffer.size() == 0) {
            this.mainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    BufferedLogger.this.flush(true);
                }
            }, this.flushDelaySeconds * 1000);
        }
    }

    private void flushIfFull() {
        if (this.buffer.size() == this.maxBufferSize) {
            // Only hands the write to the executor; the buffer is emptied when that task runs, not
            // here.
            flush(true);
        }
    }

    @Override
    public void setLogDirectory(String directory) {
        this.logDirectory = directory;
    }

    @Override
    public void debug(String tag, String message) {
        if (this.debugEnabled) {
            android.util.Log.d(tag, message);
        }
        // Holding the buffer's lock makes the timer check, the add and the size check one step
        // against other logging calls and the write task's copy-and-clear.
        synchronized (this.buffer) {
            scheduleFlush();
            addEntry(new LogEntry(StringDecoder._se_v1("").intern(), tag, message));
            flushIfFull();
        }
    }

    @Override
    public void error(String tag, String message, Throwable thr) {
        if (this.debugEnabled) {
            android.util.Log.e(tag, message, thr);
        }
        synchronized (this.buffer) {
            scheduleFlush();
            // The stack trace of thr is appended to the message text so the file keeps the full
            // trace.
            addEntry(new LogEntry(StringDecoder._se_v1("").intern(), tag,
                    message + StringDecoder._se_v1("").intern() + Log.getStackTraceString(thr)));
            flushIfFull();
        }
    }

    @Override
    public void flush(boolean async) {
        Runnable writeTask = new Runnable() {

            @Override
            public void run() {
                List<LogEntry> buffCopy;
                synchronized (BufferedLogger.this.buffer) {
                    // Passing null drops every callback on this private handler, which cancels the
                    // pending timed flush; the emptied buffer lets the next entry arm a new one.
                    BufferedLogger.this.mainHandler.removeCallbacksAndMessages(null);
                    // Copying and clearing under the lock means entries logged during the slow
                    // file write land in the emptied buffer for the next batch.
                    buffCopy = new ArrayList<>(BufferedLogger.this.buffer);
                    BufferedLogger.this.buffer.clear();
                }
                try {
                    BufferedLogger.this.fileWriter.open(BufferedLogger.this.logDirectory);
                    for (LogEntry entry : buffCopy) {
                        BufferedLogger.this.fileWriter.write(entry.text, entry.tag, entry.message);
                    }
                    try {
                        BufferedLogger.this.fileWriter.close();
                    } catch (Exception e) {
                    }
                } catch (Exception e2) {
                    try {
                        BufferedLogger.this.fileWriter.close();
                    } catch (Exception e3) {
                    }
                } catch (Throwable th) {
                    try {
                        BufferedLogger.this.fileWriter.close();
                    } catch (Exception e4) {
                    }
                    throw th;
                }
            }
        };
        // When async is false, or no executor exists, the file I/O runs on the caller's thread.
        if (!async || this.executor == null) {
            writeTask.run();
        } else {
            this.executor.execute(writeTask);
        }
    }

    @Override
    public boolean isDebug() {
        return this.debugEnabled;
    }

    @Override
    public void info(String tag, String message) {
        if (this.debugEnabled) {
            android.util.Log.i(tag, message);
        }
        synchronized (this.buffer) {
            scheduleFlush();
            addEntry(new LogEntry(StringDecoder._se_v1("").intern(), tag, message));
            flushIfFull();
        }
    }

    @Override
    public void setDebug(boolean enabled) {
        this.debugEnabled = enabled;
    }

    @Override
    public void warn(String tag, String message) {
        if (this.debugEnabled) {
            android.util.Log.w(tag, message);
        }
        synchronized (this.buffer) {
            scheduleFlush();
            addEntry(new LogEntry(StringDecoder._se_v1("").intern(), tag, message));
            flushIfFull();
        }
    }

    @Override
    public void error(String tag, String message) {
        if (this.debugEnabled) {
            android.util.Log.e(tag, message);
        }
        synchronized (this.buffer) {
            scheduleFlush();
            addEntry(new LogEntry(StringDecoder._se_v1("").intern(), tag, message));
            flushIfFull();
        }
    }
}
