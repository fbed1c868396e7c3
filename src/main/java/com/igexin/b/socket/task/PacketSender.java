/*
 * Drains the shared outgoing queue held by ConnectionManager and writes each queued packet's
 * payload to the StreamWriter's output stream, after the ChainNode serializer has turned it into
 * bytes. readLoop holds the manager's queueLock for each pass and waits on queueNotEmpty while the
 * queue is empty. cancel signals that same condition so a waiting loop wakes and sees running
 * cleared. Any failure stops the loop and records an ERROR state unless the task was cancelled.
 * onDisconnect then reports either that error or readiness to the listener.
 */
package com.igexin.b.socket.task;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.codec.ChainNode;
import com.igexin.base.engine.net.socket.task.callback.TaskCallback;

/** 数据发送任务。 */
public final class PacketSender extends AbstractTask {
  /**
   * Type code passed to the superclass constructor and returned by getType.
   */
  public static final int TYPE = -2036;
  private static final String EMPTY_STRING = "";

  /**
   * Receives onTaskAdded for each dequeued packet and one final onError or onReady from
   * onDisconnect.
   */
  TaskCallback listener;
  protected StreamWriter output;
  protected ChainNode serializer;

  public PacketSender(StreamWriter w, ChainNode serializer) {
    super(TYPE, serializer);
    this.serializer = serializer;
    this.output = w;
  }

  private void setListener(TaskCallback listener) {
    this.listener = listener;
  }

  @Override
  public final void onDisconnect() {
    super.onDisconnect();
    DebugLog.log(StringDecoder._se_v1("").intern());
    if (listener != null) {
      // An ERROR state with an empty errorMessage produces no callback at all.
      if (state == State.ERROR) {
        if (!TextUtils.isEmpty(errorMessage)) {
          listener.onError(new Exception(errorMessage));
        }
      } else {
        listener.onReady();
      }
    }
    // Cleared after notifying, so a repeated onDisconnect reports nothing.
    listener = null;
  }

  @Override
  public final void readLoop() throws Exception {
    super.readLoop();
    final Thread thread = Thread.currentThread();
    String msg = StringDecoder._se_v1("").intern();
    DebugLog.log(msg + thread + StringDecoder._se_v1("").intern());
    ConnectionManager manager = ConnectionManager.getInstance();
    while (running && !thread.isInterrupted() && !finished) {
      try {
        manager.queueLock.lock();
        // A single wait rather than a loop: after a wakeup such as cancel's signalAll, poll may
        // return null, and the check below handles that.
        if (manager.outgoingQueue.isEmpty() && running) {
          manager.queueNotEmpty.await();
        }
        TimedTask packet = manager.outgoingQueue.poll();

        // A polled packet is dropped if running went false or there is no output, because it has
        // already left the queue.
        if (packet != null && running && this.output != null && running) {
          state = State.NORMAL;
          if (listener != null && running) {
            listener.onTaskAdded(packet);
          }

          if (packet.payload != null) {
            StreamWriter writer = this.output;
            // The cast expects the serializer to return byte[]; a ClassCastException lands in the
            // catch below and ends the loop with ERROR.
            byte[] bytes = (byte[]) serializer.apply(null, packet.payload);
            // The write and flush happen while queueLock is held, so other threads taking that
            // lock wait until they finish.
            writer.outputStream.write(bytes, 0, bytes.length);
            writer.outputStream.flush();
          }

          if (packet.payload != null) {
            DebugLog.log(msg + packet.payload.getClass().getName()
                + StringDecoder._se_v1("").intern());
          }
        }
      } catch (Throwable t) {
        // Any throwable, including an interrupt during await, ends the loop.
        running = false;
        // cancel sets CANCELLED before waking the loop, so a failure caused by cancelling keeps
        // that state, and onDisconnect then calls onReady.
        if (state != State.CANCELLED) {
          state = State.ERROR;
          errorMessage = t.toString();
        }
      } finally {
        try {
          // If lock() itself failed, unlock throws IllegalMonitorStateException, which is
          // swallowed here.
          manager.queueLock.unlock();
        } catch (Exception e) {
        }
      }
    }
    // Tells cancel that no loop is waiting any more, so it skips signalling.
    finished = true;
    DebugLog.log(StringDecoder._se_v1("").intern());
  }

  @Override
  public final int getType() {
    return TYPE;
  }

  @Override
  public final void cancel() {
    // Both fields are set before signalling, so the woken loop exits instead of waiting again.
    this.running = false;
    this.state = State.CANCELLED;
    ConnectionManager manager = ConnectionManager.getInstance();
    try {
      // 如果Sender早已退出，不应执行通知。
      if (!this.finished) {
        manager.queueLock.lock();
        manager.queueNotEmpty.signalAll();
      }
    } catch (Exception localException) {
      // The finally block still runs and releases the lock.
      return;
    } finally {
      try {
        manager.queueLock.unlock();
      } catch (Exception e) {
      }
    }
  }

}
