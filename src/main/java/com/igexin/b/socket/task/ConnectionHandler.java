/*
 * Handles the socket connection's control messages on one Looper's thread, so the
 * ConnectionManager fields changed here change on that thread. The switch uses what plus one to
 * match MessageCodeMap: 1 starts a connect task, 3 hands over a socket, 4 and 5 shut down, and 6
 * sends a CLOSE action through PushController. Any throwable is swallowed, so a failing message is
 * dropped and the handler keeps running.
 */
package com.igexin.b.socket.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.codec.TaskExecutor;
import com.igexin.log.DebugLog;
import com.igexin.push.core.ClientSession;
import com.igexin.push.d.PushController;

import java.net.Socket;

public final class ConnectionHandler extends Handler
{
  public ConnectionHandler(Looper looper)
  {
    super(looper);
  }

  @Override
  public final void handleMessage(Message message)
  {
    try
    {
      switch (message.what + 1)
      {
      case 1:
      {
        ConnectionManager manager = ConnectionManager.getInstance();
        boolean connected;
        if ((manager.socket != null) && (!manager.socket.isClosed()))
          connected = true;
        else
          connected = false;
        // start a connect task only when no socket is open and none is pending
        if ((!connected) && (manager.currentTask == null))
        {
          DebugLog.log(StringDecoder._se_v1("").intern());
          // The task is stored before it is submitted, so a second START that arrives during the
          // connect finds currentTask set and doesn't start another.
          manager.currentTask = new SocketConnectTask(new ConnectionStateListener(manager));
          TaskExecutor.getInstance().submit(manager.currentTask, true);
          return;
        }
        DebugLog.log(StringDecoder._se_v1("").intern() + connected + StringDecoder._se_v1("").intern() + manager.currentTask);
        return;
      }
      case 3:
        ConnectionManager.getInstance().attachSocket((Socket)message.obj);
        return;
      case 4:
      {
        ConnectionManager manager = ConnectionManager.getInstance();
        // The stop is reported only the first time every part is closed while not paused; setting
        // paused blocks repeats.
        if ((manager.allClosed()) && (!manager.paused))
        {
          manager.onStopped();
          manager.paused = true;
        }
        return;
      }
      case 5:
      {
        ConnectionManager manager = ConnectionManager.getInstance();
        manager.clearQueues();
        // If nothing was started, or everything is already closed, the stop is reported at once;
        // otherwise closeAll is asked to close the parts, and no stop is reported here.
        if (((manager.currentTask == null) && (manager.writer == null) && (manager.reader == null)) || (manager.allClosed()))
        {
          manager.onStopped();
          return;
        }
        manager.closeAll();
        return;
      }
      case 6:
      {
        ConnectionManager.getInstance();
        ClientSession.Holder.getInstance();
        PushController.sendAction(MessageCodeMap.CLOSE);
        break;
      }
      default:
        break;
      }
      return;
    }
    catch (Throwable ignored)
    {
    }
  }
}
