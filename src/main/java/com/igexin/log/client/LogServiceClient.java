/*
 * A singleton Handler on the main looper that binds to the SDK's service and relays log text from
 * it into a LogBuffer. init with a non-null user logger binds, gives the logger to the buffer,
 * flushes what was buffered and logs a version line. When the service connects, a what=1 message
 * is sent with replyTo set to this handler. The service's what=2 replies carry text that is split
 * on a separator and logged piece by piece. On disconnect the remote Messenger is dropped.
 */
package com.igexin.log.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.push.core.AppContext;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;

public final class LogServiceClient extends Handler implements ServiceConnection {

  public static final String EMPTY = "";
  private static final String EMPTY_TEXT = "";

  private Messenger replyMessenger;
  private Messenger remoteMessenger;
  /**
   * Public and replaceable; log checks it for null before use.
   */
  public LogWriter logBuffer;

  private LogServiceClient() {
    // main thread
    super(Looper.getMainLooper());
    this.logBuffer = new LogBuffer();
  }

  public static LogServiceClient getInstance() {
    return Holder.INSTANCE;
  }

  /**
   * The instance is created when Holder is first initialized, on the first getInstance call; JVM
   * class initialization makes this thread-safe.
   */
  static final class Holder {
    private static final LogServiceClient INSTANCE = new LogServiceClient();

    private Holder() {
    }
  }

  public void init(Context context, IUserLoggerInterface l) {
    // With no user logger, it only writes to Logcat and does not bind.
    if (l == null) {
      Log.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    } else {
      Context appCtx = context.getApplicationContext();
      this.bind(appCtx);
      // The logger is set before flush so buffered text is emitted ahead of the version line.
      this.logBuffer.setUserLogger(l);
      this.logBuffer.flush();
      String msg = StringDecoder._se_v1("").intern()
          + PushManager.getInstance().getVersion(appCtx);
      this.log(msg);
    }

  }

  public final void bind(Context context) {
    DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
    try {
      // Exceptions such as a SecurityException from bindService are only written to Logcat.
      Intent intent = new Intent(context,
          AppContext.ComponentRegistry.getInstance().getServiceClass(context));
      intent.setType(StringDecoder._se_v1("").intern());
      context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    } catch (Exception e) {
      String msg = StringDecoder._se_v1("").intern() + e.toString();
      Log.e(StringDecoder._se_v1("").intern(), msg);
    }
  }

  public final void log(String msg) {
    if (logBuffer != null) {
      logBuffer.log(msg);
    }
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      // Case 2 falls into default, whose break has no further effect.
      case 2:
        String text = msg.getData().getString(StringDecoder._se_v1("").intern());
        // A missing key or empty text is ignored.
        if (TextUtils.isEmpty(text)) {
          return;
        }
        String SEPARATOR = StringDecoder._se_v1("").intern();
        if (text.contains(SEPARATOR)) {
          for (String m : text.split(SEPARATOR)) {
            // Each piece is forwarded at once if a user logger is set, otherwise buffered.
            logBuffer.log(m);
          }
        } else {
          logBuffer.log(text);
        }
      default:
        break;
    }

  }

  @Override
  public final void onServiceConnected(ComponentName className, IBinder service) {
    String msg = StringDecoder._se_v1("").intern();
    DebugLog.log(msg, new Object[0]);

    try {
      remoteMessenger = new Messenger(service);
      // The reply Messenger is kept across reconnects, so the service always gets the same one.
      if (replyMessenger == null) {
        replyMessenger = new Messenger(this);
      }
      Message registerMsg = Message.obtain();
      registerMsg.replyTo = replyMessenger;
      registerMsg.what = 1;
      // A failed send, such as a RemoteException, is logged through log.
      remoteMessenger.send(registerMsg);
    } catch (Exception e) {
      String info = String.valueOf(e);
      info = StringDecoder._se_v1("").intern().concat(info);
      this.log(info);
    }

  }

  @Override
  public final void onServiceDisconnected(ComponentName arg0) {
    // replyMessenger is kept for the next connection.
    remoteMessenger = null;
  }

}
