package com.igexin.scheduler;

import java.util.Comparator;
import java.util.Iterator;
import java.util.PriorityQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/** The scheduler's delay queue: the head is the task due first; {@link #next()} hands it out once due. */
public class TaskQueue<T extends Task> {
    static final long POLL_MILLIS = 100L;

    final TaskScheduler scheduler;
    public final PriorityQueue<T> items;
    public final AtomicInteger sequence = new AtomicInteger();
    public final AtomicLong wakeTime = new AtomicLong();
    private final AtomicLong order = new AtomicLong();
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition changed = lock.newCondition();

    public TaskQueue(TaskScheduler scheduler, Comparator comparator) {
        this.scheduler = scheduler;
        this.items = new PriorityQueue<T>(11, comparator);
    }

    public boolean offer(T task) {
        lock.lock();
        try {
            task.sequence = order.incrementAndGet();
            boolean added = items.offer(task);
            changed.signalAll();
            return added;
        } finally {
            lock.unlock();
        }
    }

    public boolean remove(T task) {
        lock.lock();
        try {
            return items.remove(task);
        } finally {
            lock.unlock();
        }
    }

    public boolean hasType(Class type) {
        lock.lock();
        try {
            for (T t : items) {
                if (type.isInstance(t)) {
                    return true;
                }
            }
            return false;
        } finally {
            lock.unlock();
        }
    }

    /** Drops the queued tasks of the given class, stopping them. */
    public void cancelTasks(Class type) {
        lock.lock();
        try {
            for (Iterator<T> it = items.iterator(); it.hasNext(); ) {
                T t = it.next();
                if (type.isInstance(t)) {
                    t.stopped = true;
                    it.remove();
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * The next due task, or null when none is due yet or events wait for delivery (the dispatch thread
     * then drains them). While the head waits, its time is set as the wake-up alarm.
     */
    public T next() throws InterruptedException {
        lock.lock();
        try {
            if (!scheduler.pendingQueue.isEmpty()) {
                return null;
            }
            long now = System.currentTimeMillis();
            T head = items.peek();
            if (head != null && head.runAt <= now) {
                wakeTime.set(0L);
                return items.poll();
            }
            long wait = POLL_MILLIS;
            if (head != null) {
                wait = Math.min(wait, head.runAt - now);
                if (wakeTime.getAndSet(head.runAt) != head.runAt) {
                    scheduler.scheduleAlarm(head.runAt);
                }
            }
            changed.await(wait, TimeUnit.MILLISECONDS);
            return null;
        } finally {
            lock.unlock();
        }
    }
}
