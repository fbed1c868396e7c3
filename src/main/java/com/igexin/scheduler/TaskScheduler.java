/*
 * Runs one dispatch thread that takes time-ordered tasks from a queue and either runs each one
 * itself or hands it to an on-demand worker pool, while failed tasks and other events go through a
 * pending queue to registered handlers. The ordering comes from compare, which this scheduler
 * passes to its own queue: earliest runAt first, then higher priority, then lower sequence.
 * registerReceivers has to run first, because it builds the AlarmManager broadcasts and starts the
 * dispatch thread; onReceive then switches the interactive flag, wakes the dispatcher or reports a
 * connection failure. Events enter pendingQueue through offerTask and leave through drainQueue,
 * which hands each one to a handler from taskMap while holding queueLock.
 */
package com.igexin.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.codec.PacketTask;
import com.igexin.b.socket.task.ConnectionManager;
import com.igexin.log.DebugLog;
import com.igexin.base.core.scheduler.task.SchedulableTask;
import com.igexin.base.core.scheduler.task.TaskCallback;
import com.igexin.base.core.scheduler.task.TaskFilter;
import com.igexin.base.core.scheduler.task.TaskHandler;
import com.igexin.push.core.event.ClearEvent;
import com.igexin.push.core.event.ResetEvent;
import com.igexin.push.core.protocol.ControlMessage;
import com.igexin.push.protocol.ExtendedMessage;
import com.igexin.push.protocol.TimeSyncMessage;
import com.igexin.push.util.DeviceInfoUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class TaskScheduler extends BroadcastReceiver implements Comparator {

    protected static final String EMPTY = "";

    protected static final String BLANK = "";

    protected static final String NO_TEXT = "";

    public static final String EMPTY_VALUE = "";

    /**
     * Offset in milliseconds added to the current time when scheduleAlarm or scheduleCheck is
     * given a negative time.
     */
    public static final long WAIT_MILLIS = 2000;

    public static final String LOG_TAG = "";

    static final byte STATE_NONE = -1;

    static final byte STATE_IDLE = 0;

    static final byte STATE_READY = 1;

    static final byte STATE_WAIT = 2;

    static final byte STATE_STOP = -128;

    static final byte STATE_DONE = 7;

    public AlarmManager alarmManager;

    public Intent alarmIntent;

    public PendingIntent alarmPendingIntent;
    public Intent checkIntent;

    public PendingIntent checkPendingIntent;

    public PowerManager powerManager;

    public String alarmAction;

    /**
     * Volatile because onReceive writes it on the broadcast thread and scheduleAlarm reads it on
     * other threads; while it is false, no wake-up alarm is set.
     */
    public volatile boolean interactive;

    /**
     * Guards taskMap. registerTask only tries to take it and gives up when the lock is busy, while
     * drainQueue blocks until it gets the lock.
     */
    final ReentrantLock queueLock = new ReentrantLock();

    public boolean initialized = false;

    /**
     * Registered handlers keyed by their id. drainQueue looks one up by an event's target id, or
     * tries them in map order when the target id is zero.
     */
    final HashMap<Long, TaskHandler> taskMap = new HashMap(7);

    public final TaskQueue<Task> taskQueue = new TaskQueue<Task>(this, this);

    /**
     * Events waiting to be delivered to handlers, filled by offerTask and by the dispatch thread
     * when a task fails, and emptied by drainQueue.
     */
    final PendingQueue pendingQueue = new PendingQueue();

    public final DispatchThread dispatchThread = new DispatchThread();

    volatile long lastWakeTime;

    /**
     * Task.scheduler is static, so whichever scheduler was constructed last is the one every Task
     * refers to.
     */
    protected TaskScheduler() {
        Task.scheduler = this;
    }

    /**
     * Sorts by earliest runAt, then by larger priority, then by smaller sequence, and uses the
     * difference of hash codes only as a last tie-break. For example, two tasks both due at 1000
     * with priorities 5 and 3 return -1, so the priority 5 task sorts first.
     */
    private static int compareTasks(Task task, Task other) {
        boolean highPri = task.runAt < other.runAt;
        if (highPri) {
            return -1;
        } else if (task.runAt > other.runAt) {
            return 1;
        }

        highPri = task.priority > other.priority;
        if (highPri) {
            return -1;
        } else if (task.priority < other.priority) {
            return 1;
        }
        highPri = task.sequence < other.sequence;
        if (highPri) {
            return -1;
        } else if (task.sequence > other.sequence) {
            return 1;
        }
        return task.hashCode() - other.hashCode();
    }

    /**
     * A mode between Integer.MIN_VALUE and 0 (both excluded) marks the event as a Task. It is only
     * offered to the handler if it has not failed, and it is released only when the handler
     * accepts it. Modes from 0 up to Integer.MAX_VALUE - 1 go straight to the handler, and the two
     * extreme values are never delivered.
     */
    private static boolean dispatchTask(SchedulableTask event, TaskHandler handler) {
        int mode = event.getMode();
        boolean delivered = false;

        // Example: mode -1 takes this branch, so a failed Task is neither handled nor released
        // here; drainQueue releases it afterwards because it was not delivered.
        if (mode > Integer.MIN_VALUE && mode < 0) {
            Task task = (Task) event;
            if (!task.failed) {
                delivered = handler.handle(event);
            }
            if (delivered) {
                task.release();
            }
            return delivered;
        }
        if (mode >= 0 && mode < Integer.MAX_VALUE) {
            return handler.handle(event);
        }
        return false;
    }

    /**
     * Returns false instead of throwing when the queue is missing, and otherwise reports whether
     * the queue actually held the task.
     */
    private boolean removeTask(Task task) {
        TaskQueue queue = this.taskQueue;
        return queue != null && queue.remove(task);
    }

    /**
     * Any error from AlarmManager is swallowed, so cancelling never throws, even before
     * registerReceivers has created the PendingIntent.
     */
    private void cancelAlarm() {
        try {
            PendingIntent pendingIntent = this.alarmPendingIntent;
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Converts the given amount to milliseconds and stores it on the dispatch thread; for example,
     * 3 seconds is stored as 3000.
     */
    private void setWaitMillis(int waitTime, TimeUnit timeUnit) {
        dispatchThread.lastRunTime = TimeUnit.MILLISECONDS.convert(waitTime, timeUnit);
    }

    private boolean hasTaskOfClass(Class taskClass) {
        TaskQueue taskQueue = this.taskQueue;
        return taskQueue != null && taskQueue.hasType(taskClass);
    }

    /**
     * Applies type, state, payload, callback, a delay in milliseconds and the filter to the task,
     * in that order, and then queues it through enqueue. A null task throws before any field is
     * touched.
     */
    private boolean configureAndEnqueue(Task task, boolean repeating, int type, long delay,
                                        byte taskState, Object payload, TaskCallback taskCallback,
                                        int filterMode, TaskFilter taskFilter) {
        if (task == null) throw new NullPointerException();
        task.type = type;
        task.setState(taskState);
        task.payload = payload;
        task.callback = taskCallback;
        task.setDelay(delay, TimeUnit.MILLISECONDS);
        task.setFilter(filterMode, taskFilter);
        return enqueue(task, repeating);
    }

    /**
     * Empties the queue's item list directly, without releasing the tasks or telling them
     * anything.
     */
    private boolean clearTasks() {
        TaskQueue taskQueue = this.taskQueue;
        if (taskQueue != null) {
            taskQueue.items.clear();
            return true;
        }
        return false;
    }

    /**
     * Sets an RTC_WAKEUP alarm at the given wall-clock time, but only while interactive is true
     * and the alarm PendingIntent exists. A negative time means two seconds from now; for example,
     * -1 becomes currentTimeMillis() + 2000.
     */
    public final void scheduleAlarm(long timeMillis) {
        if (!interactive) {
            return;
        }
        DebugLog.print(StringDecoder._se_v1("").intern() + new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date(timeMillis)));
        if (timeMillis < 0L) {
            timeMillis = System.currentTimeMillis() + WAIT_MILLIS;
        }
        try {
            if (this.alarmPendingIntent != null) {
                // Below API 19 only the plain set call exists. From API 19 on, setExact is tried
                // first and plain set is the fallback if setExact throws.
                if (Build.VERSION.SDK_INT < 19) {
                    this.alarmManager.set(AlarmManager.RTC_WAKEUP, timeMillis, this.alarmPendingIntent);
                    return;
                } else {
                    try {
                        this.alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeMillis, this.alarmPendingIntent);
                        return;
                    } catch (Throwable throwable1) {
                        this.alarmManager.set(AlarmManager.RTC_WAKEUP, timeMillis, this.alarmPendingIntent);
                        return;
                    }
                }
            }
        } catch (Throwable throwable) {
            // A failure of both set calls is only logged, so the caller never sees an exception.
            DebugLog.print(StringDecoder._se_v1("").intern() + throwable.toString());
        }
    }

    /**
     * Same timing rules as scheduleAlarm, but it uses the check PendingIntent and is turned off by
     * the device setting rather than by the interactive flag. Every error is swallowed without
     * logging.
     */
    public final void scheduleCheck(long timeMillis) {
        if (DeviceInfoUtils.isAlarmDisabled()) return;
        DebugLog.print(StringDecoder._se_v1("").intern() + new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date(timeMillis)));
        if (timeMillis < 0L) {
            timeMillis = System.currentTimeMillis() + WAIT_MILLIS;
        }
        try {
            if (Build.VERSION.SDK_INT < 19) {
                this.alarmManager.set(AlarmManager.RTC_WAKEUP, timeMillis, this.checkPendingIntent);

            } else {
                try {
                    this.alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeMillis, this.checkPendingIntent);
                } catch (Exception e1) {
                    this.alarmManager.set(AlarmManager.RTC_WAKEUP, timeMillis, this.checkPendingIntent);
                }
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Runs at most once, because the initialized flag is checked here and only set at the end.
     * When alarms are disabled, no services or receivers are set up at all, but the dispatch
     * thread is still started.
     */
    protected final void registerReceivers(Context context) {
        if (!this.initialized) {

            if (!DeviceInfoUtils.isAlarmDisabled()) {
                this.powerManager = (PowerManager) context.getSystemService(StringDecoder._se_v1("").intern());
                this.interactive = true;
                this.alarmManager = (AlarmManager) context.getSystemService(StringDecoder._se_v1("").intern());
                String alarmPrefix = StringDecoder._se_v1("").intern();
                // The same receiver is registered for five actions, and onReceive tells them apart
                // by action string. Two of the actions end with the package name, so they stay
                // separate per application.
                context.registerReceiver(this, new IntentFilter(alarmPrefix + context.getPackageName()));


                context.registerReceiver(this, new IntentFilter(StringDecoder._se_v1("").intern() + context.getPackageName()));
                context.registerReceiver(this, new IntentFilter(StringDecoder._se_v1("").intern()));
                context.registerReceiver(this, new IntentFilter(StringDecoder._se_v1("").intern()));
                this.alarmAction = StringDecoder._se_v1("").intern() + context.getPackageName();
                context.registerReceiver(this, new IntentFilter(this.alarmAction));
                this.alarmIntent = new Intent(alarmPrefix + context.getPackageName());
                // Request code hashCode() for this alarm and hashCode() + 2 for the check alarm
                // keep the two PendingIntents from replacing each other. FLAG_UPDATE_CURRENT
                // reuses an existing match and keeps it up to date.
                this.alarmPendingIntent = PendingIntent.getBroadcast(context, hashCode(), this.alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                hashCode();
                checkIntent = new Intent(alarmAction);
                checkPendingIntent = PendingIntent.getBroadcast(context, hashCode() + 2, checkIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                hashCode();
            }
            // Started only after the alarm fields are set, so the dispatch loop never runs before
            // the alarm setup has finished.
            this.dispatchThread.start();
            try {
                Thread.yield();
            } catch (Throwable throwable) {
            }
            this.initialized = true;
        }
    }

    /**
     * Does not block: it returns false when another thread holds queueLock, when a handler with
     * the same id is already registered, or when an error is logged. It returns true only when the
     * handler was added.
     */
    public final boolean registerTask(TaskHandler taskHandler) {
        ReentrantLock lock = this.queueLock;
        if (lock.tryLock()) {
            try {
                if (this.taskMap.containsKey(taskHandler.getId())) {
                    return false;
                } else {
                    this.taskMap.put(taskHandler.getId(), taskHandler);
                    return true;
                }
            } catch (Throwable throwable) {
                DebugLog.print(StringDecoder._se_v1("").intern() + throwable.toString());
            } finally {
                lock.unlock();
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Finished or paused tasks are refused with false. When repeat is true, a control packet gets
     * priority Integer.MAX_VALUE and any other task gets the next sequence number; without repeat
     * the priority is 0. Under compare, a higher priority sorts first when runAt is equal, so a
     * task numbered 5 comes before one numbered 4.
     */
    public final boolean enqueue(Task item, boolean repeat) {
        if (item == null) {
            throw new NullPointerException();
        }
        if (!item.finished && !item.paused) {
            item.getClass().getName();
            TaskQueue taskQueue = this.taskQueue;
            boolean isControl = item instanceof PacketTask && ((PacketTask) item).message instanceof ControlMessage;
            if (isControl) {
                item.priority = repeat ? Integer.MAX_VALUE : 0;
            } else {
                item.priority = repeat ? taskQueue.sequence.incrementAndGet() : 0;
            }
            return taskQueue.offer(item);
        }
        return false;
    }

    /**
     * With synchronous set and offloadToWorker unset, the task runs right away on the caller's
     * thread and the return value tells whether it succeeded. In every other case it is queued,
     * and it counts as repeating only when both flags are true.
     */
    public final boolean execute(Task task, boolean synchronous, boolean offloadToWorker) {
        if (task == null) {
            throw new NullPointerException();
        }
        if (task.stopped) {
            return false;
        }
        // Records the offload request on the task before it is queued, so the dispatch thread can
        // later decide whether the task belongs in the worker pool.
        task.local = offloadToWorker;
        if (synchronous && !offloadToWorker) {
            task.prepare();
            boolean success = false;

            try {
                task.runBody();
                task.finish();
                success = true;
            } catch (Exception e) {
                task.failed = true;
                task.error = e;
                task.abort();
                task.onError();
                offerTask(task);
                interruptDispatch();
                success = false;
            } finally {
                // Failed tasks are not released here, because they still sit in the pending queue
                // until drainQueue delivers them.
                if (!task.failed) {
                    task.release();
                }
            }
            return success;
        } else {
            return enqueue(task, offloadToWorker && synchronous);
        }
    }

    /**
     * Returns false for null input and for an event already marked as queued. Input that is not a
     * SchedulableTask throws ClassCastException.
     */
    public final boolean offerTask(Object task) {
        if (task == null) {
            return false;
        } else {
            task.getClass().getName();
            task.hashCode();
            try {
                if (task instanceof ExtendedMessage) {
                    task.getClass().getName();
                    task.hashCode();
                }
            } catch (Exception e) {
            }
            task.getClass().getName();
            task.hashCode();
            DebugLog.print(StringDecoder._se_v1("").intern() + task.getClass().getName() + StringDecoder._se_v1("").intern() + task.hashCode());
            if (task instanceof SchedulableTask) {
                SchedulableTask schedulableTask = (SchedulableTask) task;
                if (schedulableTask.isQueued()) {
                    return false;
                } else {
                    schedulableTask.setQueued(false);
                    // A reset or clear event first throws away every event still waiting, so
                    // handlers see it without the older events before it.
                    if (task instanceof ResetEvent || task instanceof ClearEvent) {
                        this.pendingQueue.clear();
                        DebugLog.print(StringDecoder._se_v1("").intern(), new Object[0]);
                    }
                    this.pendingQueue.add(schedulableTask);
                    return true;
                }
            } else {
                throw new ClassCastException(StringDecoder._se_v1("").intern());
            }
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareTasks((Task) o1, (Task) o2);
    }

    public final void cancelCheck() {
        try {
            PendingIntent pendingIntent = this.checkPendingIntent;
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Skips the call when the thread is already interrupted, so repeated wake-ups collapse into a
     * single pending interrupt.
     */
    protected final void interruptDispatch() {
        DispatchThread dispatchThread = this.dispatchThread;
        if (dispatchThread != null && !dispatchThread.isInterrupted())
            this.dispatchThread.interrupt();
    }

    /**
     * Runs until the pending queue is empty, handling one event per pass. Each event is marked as
     * queued before delivery, and queueLock is held while handlers run, so registerTask fails
     * while a delivery is in progress.
     */
    final void drainQueue() {
        for (; !pendingQueue.isEmpty(); ) {
            SchedulableTask pending = pendingQueue.poll();
            if (pending == null) {
                break;
            }
            pending.setQueued(true);
            ReentrantLock reentrantLock = this.queueLock;
            reentrantLock.lock();
            boolean delivered = false;
            try {
                if (!this.taskMap.isEmpty()) {
                    long targetId = pending.getTargetId();
                    // A target id of zero means the event goes to the first handler that accepts
                    // it, in HashMap order. Any other id goes only to the handler with that exact
                    // id, and if there is none the event is dropped.
                    if (targetId == 0L) {
                        for (TaskHandler taskHandler : this.taskMap.values()) {
                            delivered = dispatchTask(pending, taskHandler);
                            if (delivered) {
                                break;
                            }
                        }
                    } else {
                        TaskHandler taskHandler = this.taskMap.get(targetId);
                        if (taskHandler != null) {
                            delivered = dispatchTask(pending, taskHandler);
                        }
                    }
                }
            } catch (Throwable throwable) {
                DebugLog.print(StringDecoder._se_v1("").intern() + throwable.toString());
            } finally {
                // An undelivered Task with a negative mode is released here, so it does not stay
                // held. Events with other modes are simply dropped.
                if (!delivered) {
                    int mode = pending.getMode();
                    if (mode <= Integer.MIN_VALUE || mode >= 0) {
                    } else {
                        ((Task) pending).release();
                    }
                }
                reentrantLock.unlock();
            }
            // After a time sync message has been delivered, the pending queue is flushed before
            // the loop checks it for the next event.
            if (pending instanceof TimeSyncMessage) {
                pendingQueue.flush();
                DebugLog.print(StringDecoder._se_v1("").intern(), new Object[0]);
            }
        }
    }

    /**
     * The two exact-match actions are checked before the prefix matches, and the check alarm's
     * action comes last. A check action that also began with one of the prefixes would therefore
     * be handled as a wake-up instead.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (StringDecoder._se_v1("").intern().equals(intent.getAction())) {
            interactive = true;
            DebugLog.print(StringDecoder._se_v1("").intern(), new Object[0]);

            // Turning interactive back on puts back the alarm that scheduleAlarm skipped earlier,
            // but only when the queue has a positive wake time.
            if (taskQueue.wakeTime.get() > 0) {
                scheduleAlarm(taskQueue.wakeTime.get());
            }
        } else if (StringDecoder._se_v1("").intern().equals(intent.getAction())) {
            interactive = false;
            DebugLog.print(StringDecoder._se_v1("").intern(), new Object[0]);
        } else if (
                intent.getAction().startsWith(StringDecoder._se_v1("").intern()) || intent.getAction().startsWith(StringDecoder._se_v1("").intern())) {
            Calendar.getInstance().getTime().toLocaleString();
            DebugLog.print(StringDecoder._se_v1("").intern() + interactive);
            // Interrupting the dispatch thread makes it go round its loop again, which re-reads
            // the queue and delivers pending events.
            interruptDispatch();
        } else if (alarmAction.equals(intent.getAction())) {
            Calendar instance = Calendar.getInstance();
            Log.i(LOG_TAG, StringDecoder._se_v1("").intern() + instance.getTime().toLocaleString());
            DebugLog.print(StringDecoder._se_v1("").intern(), new Object[0]);
            try {
                DebugLog.print(StringDecoder._se_v1("").intern());
                // The check alarm reports a failure to the connection manager, and any exception
                // from that call is ignored.
                ConnectionManager.getInstance().onFailure();
            } catch (Exception e) {
            }

        }
    }

    /**
     * A worker pool with no core threads, no upper limit and a SynchronousQueue for handing over
     * work, so a task goes either to a worker that is already waiting or to a new worker. Tasks
     * with a non-zero groupKey go to the worker registered for that key, so tasks of the same
     * group run one after another on one thread.
     */
    final class ThreadPool {
        final ReentrantLock lock = new ReentrantLock();

        final BlockingQueue<Task> handoffQueue = new SynchronousQueue<Task>();

        final HashMap<Integer, Worker> workers = new HashMap<Integer, Worker>();

        /**
         * Idle workers above corePoolSize wait this long, 60 seconds, for new work before they
         * leave the pool.
         */
        volatile long keepAliveNanos = TimeUnit.SECONDS.toNanos(60L);

        volatile int corePoolSize = 0;

        volatile int maxPoolSize = Integer.MAX_VALUE;

        /**
         * Changed only while lock is held, by newWorker and onWorkerExit. It is volatile so the
         * routing code can read it without the lock.
         */
        volatile int activeCount;

        ThreadFactory threadFactory = new NamedThreadFactory();

        /**
         * Tries, in order, the group worker's own queue, a new core worker, an idle worker through
         * the handoff queue, and finally a new worker that gets the task directly. A null task
         * throws.
         */
        private void submitTask(Task task) {
            if (task == null) {
                throw new NullPointerException();
            } else {
                if (task.groupKey != 0) {
                    ReentrantLock lock = this.lock;
                    lock.lock();
                    try {
                        Worker worker = this.workers.get(task.groupKey);
                        if (worker != null) {
                            worker.localQueue.offer(task);
                            return;
                        }
                    } finally {
                        lock.unlock();
                    }
                }
                if (this.activeCount < this.corePoolSize && startWorker(task)) {
                    return;
                } else {
                    if (handoffQueue.offer(task)) {
                        if (this.activeCount == 0) {
                            ensureWorker();
                        }
                        return;
                    } else {
                        tryCreateWorker(task);
                    }
                }
            }
        }

        /**
         * Same routing as submitTask, but without the lookup by group key.
         */
        private void offerToQueue(Task task) {
            if (this.activeCount < this.corePoolSize && startWorker(task)) {
            } else {
                if (handoffQueue.offer(task)) {
                    if (this.activeCount == 0) {
                        ensureWorker();
                    }
                } else {
                    tryCreateWorker(task);
                }
            }
        }

        /**
         * Starts a worker without a first task, but only when fewer than max(corePoolSize, 1) are
         * active and the handoff queue reports work. The thread is started after the lock is
         * released, so the lock is never held while a thread starts.
         */
        final void ensureWorker() {
            Thread worker = null;
            ReentrantLock lock = this.lock;
            lock.lock();
            try {
                if (this.activeCount < Math.max(this.corePoolSize, 1) && !handoffQueue.isEmpty()) {
                    worker = newWorker(null);
                }
            } finally {
                lock.unlock();
            }
            if (worker != null) {
                worker.start();
            }
        }

        /**
         * The caller must hold lock, because this changes workers and activeCount. A worker whose
         * first task has a group key is registered under that key before its thread exists.
         * activeCount goes up only when the factory returned a thread.
         */
        private Thread newWorker(Task task) {
            ThreadPool current = this;
            Worker worker = new Worker(task);
            if (task != null && task.groupKey != 0) {
                current.workers.put(task.groupKey, worker);
            }

            Thread thread = current.threadFactory.newThread(worker);
            if (thread != null) {
                ++this.activeCount;
            }
            return thread;
        }

        /**
         * Returns true only when a worker thread with this first task was actually started, which
         * needs activeCount to be below corePoolSize.
         */
        final boolean startWorker(Task task) {
            Thread worker = null;
            ReentrantLock lock = this.lock;
            lock.lock();
            try {
                if (this.activeCount < this.corePoolSize) {
                    worker = newWorker(task);
                }
            } finally {
                lock.unlock();
            }
            if (worker == null) {
                return false;
            } else {
                worker.start();
                return true;
            }
        }

        /**
         * Like startWorker, but limited by maxPoolSize. Callers that ignore a false result lose
         * the task.
         */
        final boolean tryCreateWorker(Task firstTask) {
            Thread worker = null;
            ReentrantLock lock = this.lock;
            lock.lock();
            try {
                if (this.activeCount < this.maxPoolSize) {
                    worker = newWorker(firstTask);
                }
            } finally {
                lock.unlock();
            }
            if (worker == null) {
                return false;
            } else {
                worker.start();
                return true;
            }
        }

        /**
         * Lowers the active count and returns true when this worker's group queue still holds
         * tasks, so run keeps the worker going and leaves it registered. Otherwise the worker is
         * removed from workers and false is returned. If it was the last worker and the handoff
         * queue reports work, a replacement is started first.
         */
        final boolean onWorkerExit(Worker worker) {
            ReentrantLock lock = this.lock;
            lock.lock();
            try {
                --this.activeCount;
                if (this.activeCount == 0 && !handoffQueue.isEmpty()) {
                    Thread thread = newWorker(null);
                    if (thread != null) {
                        thread.start();
                    }
                } else {
                    boolean localQueueEmpty = worker.localQueue.isEmpty();
                    if (!localQueueEmpty) {
                        return true;
                    }
                }
                workers.remove(worker.workerId);
            } finally {
                lock.unlock();
            }
            return false;
        }

        /**
         * Workers above corePoolSize wait at most keepAliveNanos, and the rest block until a task
         * is handed over. It returns null once a timed wait gives nothing and the queue reports
         * empty. Interrupts are ignored and the wait starts again.
         */
        final Task pollTask() {
            Task task = null;
            while (true) {
                try {
                    if (this.activeCount > this.corePoolSize) {
                        task = handoffQueue.poll(keepAliveNanos, TimeUnit.NANOSECONDS);
                    } else {
                        task = handoffQueue.take();
                    }
                    if (task != null) {
                        return task;
                    }
                    if (handoffQueue.isEmpty()) {
                        return null;
                    }
                } catch (InterruptedException e) {
                }
            }
        }

        public ThreadPool() {
        }

        final class NamedThreadFactory implements ThreadFactory {
            final AtomicInteger counter = new AtomicInteger(0);

            @Override
            public final Thread newThread(Runnable runnable) {
                StringBuilder sb = new StringBuilder();
                // Thread names are a fixed prefix followed by a counter that starts at 1 and goes
                // up with each thread.
                sb.append(StringDecoder._se_v1("").intern()).append(counter.incrementAndGet());
                return new Thread(runnable, sb.toString());
            }
        }

        final class Worker implements Runnable {
            /**
             * Tasks from the dispatch thread that share this worker's group key. They are run in
             * arrival order after the worker's current task.
             */
            final BlockingQueue<Task> localQueue;

            Task firstTask;

            Task currentTask;

            volatile int workerId;

            volatile boolean running;

            public Worker(Task task) {
                this.firstTask = task;
                this.localQueue = new LinkedBlockingQueue();
            }

            /**
             * A worker runs its first task, then its group queue, then the shared handoff queue,
             * and leaves the inner loop when all three give nothing.
             */
            @Override
            public final void run() {
                // keeps serving while the group queue still holds work after the pool is told this worker leaves
                boolean hasLocalWork = true;
                while (hasLocalWork) {
                    try {
                        try {
                            Task task = this.firstTask;
                            this.firstTask = null;
                            while (true) {
                                if (task == null) {
                                    task = takeTask();
                                    if (task == null) {
                                        task = pollTask();
                                        if (task == null) {
                                            break;
                                        }
                                    }
                                }
                                this.currentTask = null;
                                // The first task's groupKey becomes this worker's id, which
                                // takeTask needs before it will wait on the group queue.
                                if (workerId == 0) {
                                    this.workerId = task.groupKey;
                                }
                                boolean repeat = true;
                                // Repeats the same task for as long as it is repeating, not paused
                                // and has a non-zero runAt. Each failure is passed to the pending
                                // events, and the dispatch thread is interrupted.
                                while (repeat) {
                                    try {
                                        task.runBody();
                                        task.finish();
                                    } catch (Exception e) {
                                        DebugLog.print(StringDecoder._se_v1("").intern() + e.toString());
                                        task.failed = true;
                                        task.error = e;
                                        task.onError();
                                        task.abort();
                                        offerTask(task);
                                        interruptDispatch();
                                    } finally {
                                        if (!task.failed) {
                                            task.release();
                                        }
                                        if (!task.paused && task.repeating && task.runAt != 0L) {
                                            repeat = true;
                                        } else {
                                            repeat = false;
                                        }
                                    }
                                }
                                this.currentTask = task;
                                task = null;
                            }
                        } catch (Exception e) {
                            DebugLog.print(StringDecoder._se_v1("").intern() + e.toString());
                        }
                    } catch (Throwable throwable) {
                        // On an Error the exit bookkeeping still runs, so activeCount stays
                        // correct before the Error goes up the stack.
                        if (!onWorkerExit(this)) {
                            clearQueue();
                        }
                        throw throwable;
                    }
                    hasLocalWork = onWorkerExit(this);
                    if (!hasLocalWork) {
                        clearQueue();
                    }
                }
            }

            /**
             * Returns null at once for a worker with no group. Otherwise it waits keepAliveNanos
             * for group work, then checks again under the pool lock and removes its group
             * registration. Because the dispatch thread adds to the group queue under the same
             * lock, no task can arrive after the registration is gone.
             */
            private Task takeTask() {
                ThreadPool threadPool;
                do {
                    if (this.workerId == 0) {
                        return null;
                    }
                    try {
                        Task task = this.localQueue.poll(keepAliveNanos, TimeUnit.NANOSECONDS);
                        if (task != null) {
                            return task;
                        }
                        boolean localEmpty = this.localQueue.isEmpty();
                        if (!localEmpty) {
                            continue;
                        }
                        threadPool = ThreadPool.this;
                        ReentrantLock lock = threadPool.lock;
                        lock.lock();
                        try {
                            if (!this.localQueue.isEmpty()) {
                                continue;
                            }
                            workers.remove(workerId);
                            workerId = 0;
                        } finally {
                            lock.unlock();
                        }
                        return null;
                    } catch (InterruptedException ignored) {
                        continue;
                    }
                } while (true);
            }

            /**
             * Drops any tasks left in the group queue and forgets the last task, once the pool has
             * accepted that this worker leaves.
             */
            private void clearQueue() {
                this.localQueue.clear();
                this.currentTask = null;
            }

            /**
             * Runs one task the same way as the inner loop in run, repeating it while it stays
             * repeating, unpaused and has a non-zero runAt, and giving each failure to the pending
             * events.
             */
            private void runTask(Task task) {
                if (workerId == 0) {
                    this.workerId = task.groupKey;
                }
                boolean iterate = true;
                while (iterate) {
                    try {
                        task.runBody();
                        task.finish();
                    } catch (Exception e) {
                        DebugLog.print(StringDecoder._se_v1("").intern() + e.toString());
                        task.failed = true;
                        task.error = e;
                        task.onError();
                        task.abort();
                        offerTask(task);
                        interruptDispatch();
                    } finally {
                        if (!task.failed) {
                            task.release();
                        }
                        if (task.paused || !task.repeating || task.runAt == 0L) {
                            task = null;
                            iterate = false;
                        } else {
                            iterate = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * The single loop that takes tasks from the queue, sends them on, runs them and delivers
     * pending events. It stops when running becomes false and then empties the queue.
     */
    public final class DispatchThread extends Thread {
        volatile boolean running = true;

        ThreadPool localPool;

        long elapsedTime;

        long lastRunTime;

        public DispatchThread() {
            setName(StringDecoder._se_v1("").intern());
        }

        private static void idle() {
        }

        @Override
        public final void run() {
            // A negative Android thread priority runs this thread slightly ahead of threads at the
            // default priority of 0.
            android.os.Process.setThreadPriority(-2);
            TaskQueue<Task> queue = TaskScheduler.this.taskQueue;
            Task current = null;
            // -1: dispatch the fetched task, 0: run it on this thread, 1: fetch the next task, 2: drain pending events
            int step = 1;
            while (this.running) {
                if (step == -1) {
                    try {
                        current.prepare();
                        current.getClass().getName();
                        current.hashCode();

                        // Local tasks never run on this thread. They are routed here with the same
                        // order as ThreadPool.submitTask, and the pool is created on the first
                        // local task.
                        if (current.isLocal()) {
                            if (localPool == null) {
                                localPool = new ThreadPool();
                            }
                            current.getClass().getName();
                            ThreadPool threadPool = localPool;
                            if (current == null) {
                                throw new NullPointerException();
                            }
                            if (current.groupKey != 0) {
                                ReentrantLock lock = threadPool.lock;
                                lock.lock();
                                try {
                                    ThreadPool.Worker worker = threadPool.workers.get(current.groupKey);
                                    if (worker != null) {
                                        worker.localQueue.offer(current);
                                        current = null;
                                        step = 1;
                                        continue;
                                    }
                                } finally {
                                    lock.unlock();
                                }
                            }
                            if (threadPool.activeCount < threadPool.corePoolSize && threadPool.startWorker(current)) {
                                current = null;
                                step = 1;
                                continue;
                            }
                            if (threadPool.handoffQueue.offer(current)) {
                                if (threadPool.activeCount == 0) {
                                    threadPool.ensureWorker();
                                }
                                current = null;
                                step = 1;
                                continue;
                            }
                            threadPool.tryCreateWorker(current);
                            current = null;
                            step = 1;
                            continue;
                        }
                        // A repeating task whose runAt is zero is logged and not run, and the loop
                        // fetches the next task.
                        if (current.repeating && current.runAt == 0) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(StringDecoder._se_v1("").intern()).append(current).append(StringDecoder._se_v1("").intern());
                            DebugLog.print(sb.toString());
                            step = 1;
                            continue;
                        }

                    } catch (Exception e) {
                        DebugLog.print(StringDecoder._se_v1("").intern() + e.toString());
                        step = 1;
                        continue;
                    }
                    step = 0;
                }
                if (step == 0) {
                    try {
                        try {
                            current.runBody();
                            current.finish();
                        } catch (Exception e) {
                            DebugLog.print(StringDecoder._se_v1("").intern() + e.toString());
                            current.failed = true;
                            current.error = e;
                            current.onError();
                            current.abort();
                            // A failure on this thread goes straight into pendingQueue without the
                            // queued check in offerTask. The drainQueue call that follows delivers
                            // it right away.
                            pendingQueue.add(current);
                        }
                    } finally {
                        drainQueue();
                        if (!current.failed) {
                            current.release();
                        }
                        // A task that is neither paused nor finished goes back into the queue with
                        // priority 0, so it is picked up again at its next runAt.
                        if (!current.paused && !current.finished) {
                            current.priority = 0;
                            queue.offer(current);
                        }
                    }
                    current = null;
                    step = 1;
                } else if (step == 2) {
                    drainQueue();
                    step = 1;
                    continue;
                } else if (step != 1) {
                    continue;
                }
                try {
                    // An exception from the queue is ignored, and a null result makes the loop
                    // deliver pending events instead of running a task.
                    current = queue.next();
                    current.getClass().getSimpleName();
                } catch (Exception e) {
                }
                if (current != null) {
                    // Paused or stopped tasks are dropped without running, and the loop goes on
                    // with the next fetch.
                    if (!current.paused && !current.stopped) {
                        step = -1;
                        continue;
                    }
                    current = null;
                    continue;
                }
                drainQueue();
                step = 1;
            }
            queue.items.clear();
        }
    }
}
