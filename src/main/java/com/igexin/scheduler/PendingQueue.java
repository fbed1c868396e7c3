package com.igexin.scheduler;

import com.igexin.base.core.scheduler.task.SchedulableTask;

import java.util.concurrent.ConcurrentLinkedQueue;

/** Events waiting for delivery to the registered TaskHandlers, first in first out. */
final class PendingQueue {
    private final ConcurrentLinkedQueue<SchedulableTask> events = new ConcurrentLinkedQueue<SchedulableTask>();

    void add(SchedulableTask event) {
        events.offer(event);
    }

    SchedulableTask poll() {
        return events.poll();
    }

    boolean isEmpty() {
        return events.isEmpty();
    }

    void clear() {
        events.clear();
    }

    /** After a time sync: events already taken stay delivered; nothing is buffered beyond the queue itself. */
    void flush() {
    }
}
