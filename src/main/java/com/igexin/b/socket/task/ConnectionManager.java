/*
 * Runs one socket connection made of a connect task, a reader and a writer, and keeps timed tasks
 * until their deadlines. connectIfNeeded submits a connect task when no open socket exists, and
 * attachSocket starts a reader and a writer on the socket's streams, each with a listener that
 * reports back through the shared Handler. Timed tasks wait in pendingTasks in deadline order
 * under the static lock, with an executor alarm set for the earliest, and processQueue expires or
 * dispatches them. Failures go to scheduleRun, and closeAll cancels workers and closes the socket.
 */
package com.igexin.b.socket.task;

import android.os.Build;
import android.os.Handler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.codec.ChainNode;
import com.igexin.codec.TaskExecutor;
import com.igexin.scheduler.TaskScheduler;
import com.igexin.push.d.PushController;
import com.igexin.push.core.ClientSession;
import com.igexin.push.util.DeviceInfoUtils;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * @Title: ConnectionManager
 * @Description: 管理socket连接，从队列中拉取及执行任务
 */
public final class ConnectionManager {
    /**
     * Static monitor for pendingTasks and nextDelay; TaskListener.onTaskAdded locks the same
     * object, so adding tasks from either path excludes processQueue and clearQueues.
     */
    static final Object lock = new Object();
    final Handler handler;
    /**
     * Set by scheduleRun and cleared only in onStopped, so at most one close message is posted
     * between two stops.
     */
    private final AtomicBoolean scheduled;
    /**
     * Filled by enqueue under queueLock, which also signals queueNotEmpty; clearQueues finishes
     * every queued task and empties it.
     */
    protected ConcurrentLinkedQueue<TimedTask> outgoingQueue;
    protected Condition queueNotEmpty;
    protected Lock queueLock;
    /**
     * Timed tasks kept in deadline order by taskComparator; each access here and in TaskListener
     * holds lock.
     */
    final List<TimedTask> pendingTasks;
    final Comparator<TimedTask> taskComparator;
    /**
     * stopIfIdle sets this after reporting a stop and postPause clears it, so onStopped is sent
     * once until the next postPause.
     */
    boolean paused;
    /**
     * Milliseconds until the earliest deadline: addTask sets it from the head's timeout in
     * seconds, so 30 becomes 30000, and processQueue lowers it to the smallest remaining time it
     * sees.
     */
    long nextDelay;
    Socket socket;
    ReadWorker reader;
    PacketSender writer;
    SocketConnectTask currentTask;
    private ChainNode config;
    private static final String EMPTY_STRING = "";

    /**
     * The holder class builds the instance on first call; the constructor copies the session's
     * handler then, and every message this class posts goes to that handler.
     */
    public static ConnectionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ConnectionManager() {
        this.scheduled = new AtomicBoolean(false);
        this.queueLock = new ReentrantLock();
        this.queueNotEmpty = this.queueLock.newCondition();
        this.pendingTasks = new ArrayList();
        this.outgoingQueue = new ConcurrentLinkedQueue();
        // 按 timeout + addedTime 升序排列，null 排在最后
        this.taskComparator = new Comparator<TimedTask>() {
            @Override
            public final int compare(TimedTask o1, TimedTask o2) {
                if (o1 == null) {
                    return 1;
                } else if (o2 == null) {
                    return -1;
                } else if (Build.VERSION.SDK_INT >= 19) {
                    return Long.compare(o1.timeout + o1.addedTime, o2.timeout + o2.addedTime);
                } else {
                    if (o1.timeout + o1.addedTime > o2.timeout + o2.addedTime) {
                        return 1;
                    } else {
                        return o1.timeout + o1.addedTime < o2.timeout + o2.addedTime ? -1 : 0;
                    }
                }
            }
        };
        this.handler = ClientSession.Holder.getInstance().handler;
    }

    private void addTask(TimedTask task) {
        // Only tasks with a positive timeout and a timeout handler are tracked; any other task is
        // finished at once.
        if (task.timeout > 0 && task.timeoutHandler != null) {
            long now = task.addedTime = System.currentTimeMillis();
            synchronized (lock) {
                this.pendingTasks.add(task);
                Collections.sort(this.pendingTasks, this.taskComparator);
                task.payload.getClass().getSimpleName();

                // Index 0 holds the earliest deadline after sorting; the alarm is set only when
                // this task made the list one long, and later additions leave the existing alarm
                // in place. Example: timeout 30 gives an alarm at now + 30000 + WAIT_MILLIS.
                nextDelay = TimeUnit.SECONDS.toMillis(this.pendingTasks.get(0).timeout);
                if (nextDelay > 0 && this.pendingTasks.size() == 1) {
                    DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(task.toString())
                            .append(StringDecoder._se_v1("").intern())
                            .append(task.payload.getClass().getName())
                            .append(StringDecoder._se_v1("").intern())
                            .append(nextDelay + TaskScheduler.WAIT_MILLIS)
                            .toString());
                    TaskExecutor.getInstance().setAlarm(now + nextDelay + TaskScheduler.WAIT_MILLIS);
                }
                pendingTasks.size();
            }
        } else {
            task.finish();
        }
    }

    private void startReader(Socket socket) throws IOException {
        this.reader = new ReadWorker(new StreamReader(socket.getInputStream()), this.config);
        this.reader.callback = new ReaderErrorListener(this);
        TaskExecutor.getInstance().submit(this.reader, true);
    }

    private void startWriter(Socket socket) throws IOException {
        this.writer = new PacketSender(new StreamWriter(socket.getOutputStream()), this.config);
        this.writer.listener = new TaskListener(this);
        TaskExecutor.getInstance().submit(this.writer, true);
    }

    private static void postStartMessage() {
        ClientSession.Holder.getInstance();
        PushController.sendAction(MessageCodeMap.CLOSE);
    }

    // Handler 的 what 值为消息码减一
    final void scheduleRun() {
        // getAndSet checks and sets in one atomic step, so when reader, writer and connect
        // listeners fail together only one message is posted until onStopped resets the flag.
        if (!scheduled.getAndSet(true)) {
            handler.sendEmptyMessage(MessageCodeMap.CLOSE - 1);
        }
    }

    private void cleanupOrClose() {
        clearQueues();

        // && binds tighter than ||: stop at once when no worker was ever set or allClosed finds
        // all finished (which also drops references); otherwise only closeAll runs and no stop is
        // reported on this pass.
        if (currentTask == null && writer == null && reader == null || allClosed()) {
            onStopped();
        } else {
            closeAll();
        }
    }

    private void connectIfNeeded() {
        boolean connected = socket != null && !socket.isClosed();
        // A non-null currentTask blocks a second connect attempt until clearReferences resets it.
        if (!connected && currentTask == null) {
            DebugLog.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);
            currentTask = new SocketConnectTask(new ConnectionStateListener(this));
            TaskExecutor.getInstance().submit(currentTask, true);
        } else {
            DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(connected)
                    .append(StringDecoder._se_v1("").intern())
                    .append(currentTask)
                    .toString());
        }
    }

    private void clearReferences() {
        // Streams are detached before the workers are dropped; nulling socket and currentTask lets
        // connectIfNeeded start a fresh connection.
        if (writer != null) {
            writer.output = null;
            writer = null;
        }

        if (reader != null) {
            reader.input = null;
            reader = null;
        }

        currentTask = null;
        socket = null;
    }

    private void stopIfIdle() {
        if (allClosed() && !paused) {
            onStopped();
            paused = true;
        }
    }

    private boolean isConnected() {
        return socket != null && !socket.isClosed();
    }

    public final void enqueue(TimedTask task) {
        try {
            // The unlock in finally has its own catch, so an unlock failure is swallowed instead
            // of reaching the caller.
            queueLock.lock();
            this.outgoingQueue.offer(task);
            queueNotEmpty.signalAll();
        } catch (Exception e) {
            return;
        } finally {

            try {
                this.queueLock.unlock();
            } catch (Exception e) {
            }
        }
    }

    public final void setConfig(ChainNode cfg) {
        this.config = cfg;
        if (this.reader != null) {
            this.reader.config = cfg;
        }

        if (this.writer != null) {
            this.writer.serializer = cfg;
        }
    }

    /**
     * Does nothing while the device is suspended. Under lock, the scan stops at the first expired
     * task, finishes it, tells its handler and removes it, then reports failure; with no expiry
     * the head, the earliest deadline, is dispatched and removed.
     */
    public final void processQueue(String reason) {
        if (!DeviceInfoUtils.isSuspended()) {
            final long timestamp = System.currentTimeMillis();
            synchronized (lock) {
                DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(reason)
                        .append(StringDecoder._se_v1("").intern()).toString());
                boolean needRetry = false;

                // 移除第一个已超时的任务，否则记录最短的剩余时间
                for (TimedTask task : this.pendingTasks) {
                    if (task.timeoutHandler.isExpired(timestamp, task)) {
                        task.finish();
                        task.timeoutHandler.onExpired();
                        // Breaking right after the removal keeps the for-each iterator from
                        // failing on the changed list.
                        this.pendingTasks.remove(task);
                        needRetry = true;
                        break;
                    }

                    long delay = task.timeoutHandler.getRemainingTime(timestamp, task);
                    // Keeps the smallest remaining time seen before any expiry, starting from the
                    // value left earlier: nextDelay 30000 with remaining times 12000 and 20000
                    // ends at 12000.
                    if (nextDelay < 0L || nextDelay > delay) {
                        nextDelay = delay;
                    }
                }

                // The alarm is cancelled on every pass and re-armed below only while tasks remain
                // and nextDelay is positive.
                TaskExecutor.getInstance().cancelAlarm();
                if (needRetry) {
                    DebugLog.log(StringDecoder._se_v1("").intern());
                    onFailure();
                    return;
                }

                if (this.pendingTasks.size() > 0) {
                    TimedTask task = this.pendingTasks.get(0);
                    task.finish();
                    TaskExecutor.getInstance().dispatchTask(task);
                    this.pendingTasks.remove(task);
                    task.payload.getClass().getSimpleName();
                    DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(task.toString())
                            .append(StringDecoder._se_v1("").intern())
                            .append(task.payload.getClass().getSimpleName())
                            .toString());
                }

                int count = this.pendingTasks.size();
                DebugLog.log(StringDecoder._se_v1("").intern() + count);
                if (count > 0 && nextDelay > 0L) {
                    DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern())
                            .append(nextDelay).toString());
                    TaskExecutor.getInstance().setAlarm(timestamp + nextDelay + TaskScheduler.WAIT_MILLIS);
                    return;
                }

                return;
            }
        }
    }

    final void attachSocket(Socket sock) {
        try {
            // A cancelled connect task leaves the socket unattached; any exception, such as a
            // stream failure, is logged and turned into scheduleRun.
            if (!currentTask.isCancelled()) {
                socket = sock;
                reader = new ReadWorker(new StreamReader(sock.getInputStream()), config);
                reader.callback = new ReaderErrorListener(this);
                TaskExecutor.getInstance().submit(reader, true);

                writer = new PacketSender(new StreamWriter(sock.getOutputStream()), config);
                writer.listener = new TaskListener(this);
                TaskExecutor.getInstance().submit(writer, true);
            }
        } catch (Exception e) {
            DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(e.toString())
                    .toString());
            scheduleRun();
        }
    }

    public final void onStopped() {
        // Clearing the flag first lets the next scheduleRun post again.
        scheduled.set(false);
        ClientSession.Holder.getInstance();
        PushController.sendAction(MessageCodeMap.STOPPED);
    }

    public final synchronized void postRetry() {
        handler.sendEmptyMessage(MessageCodeMap.RESTART - 1);
    }

    public final synchronized void postPause() {
        handler.sendEmptyMessage(MessageCodeMap.START - 1);
        paused = false;
    }

    public final synchronized void onFailure() {
        DebugLog.log(StringDecoder._se_v1("").intern());
        scheduleRun();
    }

    public final synchronized void onRetry() {
        DebugLog.log(StringDecoder._se_v1("").intern());
        scheduleRun();
    }

    final void closeAll() {
        // cancel only flags the workers; closing the socket makes a reader blocked in a read throw
        // and leave its loop.
        DebugLog.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);
        if (currentTask != null) {
            currentTask.cancel();
        }

        if (writer != null) {
            writer.cancel();
        }

        if (reader != null) {
            reader.cancel();
        }

        if (socket != null) {
            try {
                if (!socket.isClosed()) {
                    socket.close();
                }
            } catch (Exception e) {
            }
        }
    }

    final boolean allClosed() {
        // Null counts as finished; a true result also clears all references, so this check changes
        // state.
        if ((currentTask == null || currentTask.finished) &&
                (reader == null || reader.finished) &&
                (writer == null || writer.finished)) {
            clearReferences();
            return true;
        }

        return false;
    }

    final void clearQueues() {
        // Pending timed tasks are cleared only when the device is not suspended, while queued
        // outgoing tasks are always finished and removed.
        if (!DeviceInfoUtils.isSuspended()) {
            TaskExecutor.getInstance().cancelAlarm();
            DebugLog.log(StringDecoder._se_v1("").intern());
            synchronized (lock) {
                if (!this.pendingTasks.isEmpty()) {
                    for (TimedTask task : this.pendingTasks) {
                        task.finish();
                    }

                    this.pendingTasks.clear();
                }
            }
        }

        if (!this.outgoingQueue.isEmpty()) {
            for (TimedTask task : this.outgoingQueue) {
                task.finish();
            }

            this.outgoingQueue.clear();
        }
    }

    private static final class SingletonHolder {
        /**
         * Class initialization gives lazy, one-time, thread-safe creation.
         */
        private static final ConnectionManager INSTANCE = new ConnectionManager();
    }
}
