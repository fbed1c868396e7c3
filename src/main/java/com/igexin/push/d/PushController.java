/*
 * Drives the push connection. start and stop call setConnected. When the flag changes,
 * setConnected either opens a new connection through connect or drops it through resetConnection.
 * Connection-manager codes come in through sendAction and become ConnectFailedEvent or
 * DisconnectedEvent tasks for TaskExecutor. Decoded server messages go through dispatch to
 * PushActionHandler. sendPacket controls which up-messages are sent: until CoreConfig.running is
 * set, only handshake, auth and client packets pass. The state it shares with the rest of the core
 * is CoreConfig.backoffMillis, running and networkAvailable, plus StateMachine and SessionState.
 */
package com.igexin.push.d;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.b.socket.task.ConnectionManager;
import com.igexin.b.socket.task.MessageCodeMap;
import com.igexin.codec.TaskExecutor;
import com.igexin.log.DebugLog;
import com.igexin.log.client.LogServiceClient;
import com.igexin.scheduler.Task;
import com.igexin.scheduler.TaskQueue;
import com.igexin.push.connect.RouteState;
import com.igexin.push.connect.XfrManager;
import com.igexin.push.protocol.AuthMessage;
import com.igexin.push.protocol.BaseMessage;
import com.igexin.push.protocol.ClientPacket;
import com.igexin.push.protocol.HandshakeMessage;
import com.igexin.push.protocol.event.ConnectFailedEvent;
import com.igexin.push.protocol.event.DisconnectedEvent;
import com.igexin.push.rule.SessionState;
import com.igexin.push.config.ConfigFlags;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.core.ClientSession;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.StateMachine;
import com.igexin.push.core.MessageHandler;
import com.igexin.push.packet.PacketCodec;
import com.igexin.push.task.NetworkCheckTask;
import com.igexin.push.util.CryptoHelper;
import com.igexin.push.util.PushChecks;

public class PushController {
   /**
    * The prefix of every log line this class writes.
    */
   public static String logTag = StringDecoder._se_v1("").intern();
   /**
    * Set only by setConnected. sendPacket hands messages to the executor only while this is true.
    */
   public boolean connected;

   private int sendPacket(String tag, BaseMessage message) {
      return this.sendPacket(tag, message, false);
   }

   /**
    * Only CLOSE and STOPPED become events, and any other code is ignored. notifyReceived makes the
    * executor pick up the task it was just given.
    */
   public static void sendAction(int mode) {
      if(mode == MessageCodeMap.CLOSE) {
         TaskExecutor.getInstance().offerTask(new ConnectFailedEvent());
         TaskExecutor.getInstance().notifyReceived();
      } else if(mode == MessageCodeMap.STOPPED) {
         TaskExecutor.getInstance().offerTask(new DisconnectedEvent());
         TaskExecutor.getInstance().notifyReceived();
      }

   }

   public static void dispatch(BaseMessage message) {
      if(message != null) {
         PushActionHandler.getInstance().handleCommand(message);
      }

   }

   /**
    * With reset true, the backoff is cleared before the retry. With false, the current backoff is
    * kept.
    */
   public static void resetConnection(boolean reset) {
      DebugLog.log(logTag + StringDecoder._se_v1("").intern() + reset);
      if(reset) {
         CoreConfig.backoffMillis = 0L;
      }

      ConnectionManager.getInstance().onRetry();
   }

   /**
    * When the flag changes, true connects and false drops the connection with a cleared backoff.
    * When it does not change, the method only acts if it is connected, not logged in, and the
    * backoff is above 1500. For example, calling start again with a backoff of 30000 clears it and
    * waits again with SessionState's current delay.
    */
   private void setConnected(boolean active) {
      StringBuilder logLine = null;
      StringBuilder state = new StringBuilder(logTag).append(StringDecoder._se_v1("")).append(active);
      state = state.append(StringDecoder._se_v1("")).append(this.connected);
      state.append(StringDecoder._se_v1("")).append(CoreConfig.backoffMillis);
      DebugLog.log(state.toString());
      if(this.connected != active) {
         this.connected = active;
         if(active) {
            logLine = new StringBuilder(logTag);
            logLine.append(StringDecoder._se_v1(""));
            DebugLog.log(logLine.toString());
            connect();
         } else {
            logLine = new StringBuilder(logTag);
            logLine.append(StringDecoder._se_v1(""));
            DebugLog.log(logLine.toString());
            resetConnection(true);
         }
      } else if(this.connected && !CoreConfig.running && CoreConfig.backoffMillis > 1500L) {
         logLine = new StringBuilder(logTag);
         logLine.append(StringDecoder._se_v1(""));
         DebugLog.log(logLine.toString());
         CoreConfig.backoffMillis = 0L;
         scheduleHeartbeat();
      }

   }

   /**
    * The delay from SessionState is stored in backoffMillis before the NetworkCheckTask is
    * scheduled, so setConnected compares against the wait that is actually pending.
    */
   public static void scheduleHeartbeat() {
      CoreConfig.backoffMillis = SessionState.Holder.getInstance().backoff.getDelay();
      NetworkCheckTask.getInstance().scheduleDelayed(CoreConfig.backoffMillis);
   }

   /**
    * True when push is switched off or the SDK has not been started.
    */
   public static boolean isNeedsInit() {
      return !CoreConfig.pushEnabled || !CoreConfig.sdkStarted;
   }

   /**
    * Sets the state to CHECK and resets SessionState. Losing the network retries with the backoff
    * kept. Getting the network back after it was marked unavailable opens a new connection. A
    * network that stays up only resets XfrManager. networkAvailable is written last, so the
    * comparison above uses the previous check's value.
    */
   public static void checkConnection() {
      StringBuilder logLine = null;
      StateMachine.getInstance().transition(StateMachine.State.CHECK);
      boolean available = PushChecks.isNetworkConnected();
      logLine = new StringBuilder(logTag);
      logLine.append(StringDecoder._se_v1("").intern()).append(available).append(StringDecoder._se_v1("").intern()).append(CoreConfig.networkAvailable);
      DebugLog.log(logLine.toString());
      SessionState.Holder.getInstance().reset();
      if(!available) {
         logLine = new StringBuilder(logTag);
         logLine.append(StringDecoder._se_v1(""));
         DebugLog.log(logLine.toString());
         resetConnection(false);
      } else if(!CoreConfig.networkAvailable) {
         logLine = new StringBuilder(logTag);
         logLine.append(StringDecoder._se_v1(""));
         DebugLog.log(logLine.toString());
         connect();
      }

      if(available) {
         XfrManager.getInstance().reset();
      }

      CoreConfig.networkAvailable = available;
   }

   private boolean isConnected() {
      return this.connected;
   }

   /**
    * The order matters: the close with a cleared backoff comes first, and only then the pause,
    * after which the connection manager starts the new connection.
    */
   public static void connect() {
      StringBuilder logLine = new StringBuilder(logTag);
      logLine.append(StringDecoder._se_v1(""));
      DebugLog.log(logLine.toString());
      resetConnection(true);
      // after the close, the connection manager connects (its START message)
      ConnectionManager.getInstance().postPause();
   }

   /**
    * Drops the route that failed, switches to RECONNECT and refreshes the route cache. Queued
    * SocketConnectTasks are cancelled so that an old attempt does not run beside the retry. The
    * retry keeps the current backoff.
    */
   private static void onConnectFailed() {
      XfrManager.getInstance().getCache().removeCurrentRoute();
      RouteState cache = XfrManager.getInstance().getCache();
      StateMachine.getInstance().transition(StateMachine.State.RECONNECT);
      cache.refresh();
      if(isNeedsInit()) {
         StringBuilder logLine = new StringBuilder(logTag);
         logLine.append(StringDecoder._se_v1(""));
         DebugLog.log(logLine.toString());
      } else {
         StringBuilder logLine = new StringBuilder(logTag);
         logLine.append(StringDecoder._se_v1(""));
         DebugLog.log(logLine.toString());
      }

      TaskQueue<Task> queue = TaskExecutor.getInstance().queue;
      if(queue != null) {
         queue.cancelTasks(com.igexin.b.socket.task.SocketConnectTask.class);
      }

      resetConnection(false);
   }

   /**
    * Resets the packet sequence to -1, as ResetHelper.resetState does. When offline, the method
    * only logs. Otherwise it schedules the next check only when CryptoHelper is ready and sending
    * is allowed.
    */
   private static void onDisconnected() {
      PacketCodec.lastSequence = -1;
      StringBuilder logLine;
      if(CoreConfig.offline) {
         logLine = new StringBuilder(logTag);
         logLine.append(StringDecoder._se_v1(""));
         DebugLog.log(logLine.toString());
         LogServiceClient.getInstance().log(StringDecoder._se_v1("").intern());
      } else if(CryptoHelper.isReady()) {
         if(CoreConfig.allowSend) {
            scheduleHeartbeat();
         } else {
            logLine = new StringBuilder(logTag);
            logLine.append(StringDecoder._se_v1(""));
            DebugLog.log(logLine.toString());
         }
      } else {
         logLine = new StringBuilder(logTag);
         logLine.append(StringDecoder._se_v1(""));
         DebugLog.log(logLine.toString());
      }

   }

   /**
    * Returns -1 when the tag or message is null and -3 when the session is not running and the
    * message type is not exempt. It returns -2 when the executor's send returns null, and 0 in
    * every other case, including when the controller is not connected and nothing is sent.
    */
   public final int sendPacket(String tag, BaseMessage message, boolean withTimeout) {
      if(tag != null && message != null) {
         if(CoreConfig.running || message instanceof HandshakeMessage || message instanceof AuthMessage || message instanceof ClientPacket) {
            if(this.connected) {
               if(!withTimeout) {
                  TaskExecutor executor = TaskExecutor.getInstance();
                  String address = SDKUrlConfig.getConnectAddress();
                  byte[] session = ClientSession.Holder.getInstance().sessionKey;
                  if(executor.send(address, session, message) == null) {
                     return -2;
                  }
               } else {
                  // The timeout is 10 unless ConfigFlags.sendTimeout is set to a positive value.
                  int timeout = 10;
                  if(ConfigFlags.sendTimeout > 0) {
                     timeout = ConfigFlags.sendTimeout;
                  }

                  TaskExecutor executor = TaskExecutor.getInstance();
                  String address = SDKUrlConfig.getConnectAddress();
                  byte[] session = ClientSession.Holder.getInstance().sessionKey;
                  if(executor.send(address, session, message, timeout) == null) {
                     return -2;
                  }
               }
            }

            return 0;
         } else {
            StringBuilder logLine = new StringBuilder(StringDecoder._se_v1("").intern());
            String className = message.getClass().getName();
            logLine.append(className);
            DebugLog.log(logLine.toString());
            return -3;
         }
      } else {
         return -1;
      }
   }

   /**
    * Connects only when push is enabled, the SDK is started, PushChecks.isInQuietHours is false
    * for the current time and PushChecks.isExpired is true. Otherwise the method does nothing.
    */
   public final void start() {
      boolean enabled = CoreConfig.pushEnabled;
      boolean running = CoreConfig.sdkStarted;
      long now = System.currentTimeMillis();
      boolean blockedNow = PushChecks.isInQuietHours(now);
      boolean ready = PushChecks.isExpired();
      if(enabled && running && !blockedNow && ready) {
         this.setConnected(true);
      }

   }

   /**
    * Drops the connection first. If the session was running, it is then marked stopped and
    * MessageHandler starts keeping results pending until flushPending. The route cache is
    * refreshed at the end.
    */
   public final void stop() {
      StringBuilder logLine = null;
      this.setConnected(false);
      if(CoreConfig.running) {
         CoreConfig.running = false;
         MessageHandler.getInstance().stopDelivery();
      }

      logLine = new StringBuilder(logTag);
      logLine.append(StringDecoder._se_v1(""));
      DebugLog.log(logLine.toString());
      RouteState cache = XfrManager.getInstance().getCache();
      cache.refresh();
   }
}
