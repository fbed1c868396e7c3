/*
 * Process-wide pool of 65536-byte arrays reached through getInstance. obtain takes a pooled array
 * or allocates a new one, and recycle returns one to the queue. All queue access is synchronized
 * on the queue itself, since ArrayDeque is not thread-safe.
 */
package com.huawei.updatesdk.a.a.b;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayDeque;
import java.util.Queue;

public final class BufferPool {
    private static final BufferPool INSTANCE = new BufferPool();
    private final Queue<byte[]> buffers = new ArrayDeque<>(0);

    private BufferPool() {
    }

    public static BufferPool getInstance() {
        return INSTANCE;
    }

    // Keeps at most 32 buffers of 64 KiB for reuse
    public void recycle(byte[] buffer) {
        if (buffer.length == 65536) {
            synchronized (this.buffers) {
                if (this.buffers.size() < 32) {
                    if (!this.buffers.offer(buffer)) {
                        com.huawei.updatesdk.a.a.UpdateLog.a(StringDecoder._se_v1("")
                                .intern(), StringDecoder._se_v1("")
                                .intern());
                    }
                }
            }
        }
    }

    public byte[] obtain() {
        byte[] buffer;
        synchronized (this.buffers) {
            buffer = this.buffers.poll();
        }
        // Pooled arrays still hold the bytes of their earlier use, so callers must read only as
        // many bytes as they filled.
        return buffer == null ? new byte[65536] : buffer;
    }
}
