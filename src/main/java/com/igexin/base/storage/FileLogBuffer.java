/*
 * Holds log lines in memory until the shared flusher writes them to a file. Each new instance
 * takes its creation time as its last flush time and registers with the flusher, which then polls
 * its lines, thresholds, path and key. log appends only while the buffer is enabled, and the
 * copy-on-write list lets logging and the flusher's draining run on different threads.
 */
package com.igexin.base.storage;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileLogBuffer implements com.igexin.base.api.Logger
{

    /**
     * Each add or remove copies the backing array, a cost kept small because flushes bound the
     * batch size.
     */
    final List<String> lines = new CopyOnWriteArrayList<>();
    private final Pattern fileNamePattern = Pattern.compile(StringDecoder._se_v1("").intern());
    private final AtomicBoolean enabledFlag = new AtomicBoolean(true);
    /**
     * The flusher writes this buffer out once it holds this many lines, or once maxAgeMillis has
     * passed since lastFlushTime.
     */
    public int maxLines = 10;
    public long maxAgeMillis = 30000;
    /**
     * Set by the flusher after each flush. Uses elapsedRealtime, so wall-clock changes do not
     * shift the age test.
     */
    long lastFlushTime;

    public FileLogBuffer()
    {
        lastFlushTime = SystemClock.elapsedRealtime();

        final CacheFlusher flusher = CacheFlusher.getInstance();
        // Registering from the constructor hands this buffer to the flusher thread before
        // construction finishes.
        if (!flusher.buffers.contains(this))
        {
            flusher.buffers.add(this);
        }
    }

    /**
     * While this is null, each flush fails before draining any lines.
     */
    public String filePath;
    /**
     * Wraps this buffer's stored data keys. Changing it after a key is saved means the next unwrap
     * uses a different secret.
     */
    public String cipherKey;


    // 将路径中的日期格式占位替换为当前日期
    final String resolvePath(final String rawFilePath)
    {
        try
        {
            // Group 2 of the match becomes the date format, and the first pattern match in the
            // path is replaced with today's date. Any error, such as an invalid format, returns
            // the raw path.
            final Matcher m = this.fileNamePattern.matcher(rawFilePath);
            if (m.find())
            {
                SimpleDateFormat sdf = new SimpleDateFormat(m.group(2));
                return rawFilePath.replaceFirst(StringDecoder._se_v1("").intern(), sdf.format(new Date()));
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return rawFilePath;
    }

    @Override
    public void enableLog(final boolean enabled)
    {
        this.enabledFlag.set(enabled);
    }

    @Override
    public boolean isEnabled()
    {
        return this.enabledFlag.get();
    }

    @Override
    public void log(final String line)
    {
        // A disabled buffer discards lines instead of queuing them.
        if (this.isEnabled())
        {
            this.lines.add(line);
        }
    }

}
