/*
 * Opens one TCP socket to the configured push address on the task engine and reports the result to
 * a ConnectionCallback. readLoop refreshes a cache, parses the address into host and port, calls
 * onFinished, then connects with a 10-second timeout and leaves state as NORMAL or ERROR, or keeps
 * CANCELLED. onDisconnect, which release calls, turns that state into at most one of onReady,
 * onError or onSocketReady. It then drops the callback so it is never told twice.
 */
package com.igexin.b.socket.task;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.engine.net.socket.task.callback.ConnectionCallback;
import com.igexin.codec.AddressParser;
import com.igexin.log.DebugLog;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connect.XfrManager;

import java.net.InetSocketAddress;
import java.net.Socket;

public final class SocketConnectTask extends AbstractTask
{
  public static final int TYPE = -2037;
  private static final String j = StringDecoder._se_v1("").intern();
  private static final int CONNECT_TIMEOUT_MS = 10000;
  private Socket socket;
  private ConnectionCallback callback;

  public SocketConnectTask(ConnectionCallback callback)
  {
    super(TYPE, null);
    this.callback = callback;
  }

  @Override
  public final void onDisconnect()
  {
    super.onDisconnect();
    DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
    // report the outcome of the connect attempt to the callback, then drop it
    if (this.callback != null)
      if (this.state == State.CANCELLED)
        this.callback.onReady();
      else if (this.state == State.ERROR)
      {
        // An error without a message tells the callback nothing.
        if (!TextUtils.isEmpty(this.errorMessage))
          this.callback.onError(new Exception(this.errorMessage));
      }
      else if ((this.state == State.NORMAL) && (this.socket != null))
        this.callback.onSocketReady(this.socket);
    this.callback = null;
  }

  @Override
  public final void readLoop() throws Exception
  {
    super.readLoop();
    XfrManager.getInstance().getCache().refresh();
    String address = SDKUrlConfig.getConnectAddress();
    String[] parts;
    String host;
    int port;
    try
    {
      // the parsed address holds the host at index 1 and the port at index 2
      parts = AddressParser.parse(address);
      // A malformed address or a non-numeric port is logged and rethrown, so readLoop ends before
      // any socket exists.
      host = parts[1];
      port = Integer.parseInt(parts[2]);
    }
    catch (Exception e)
    {
      DebugLog.log(StringDecoder._se_v1("").intern() + e.toString());
      throw e;
    }
    DebugLog.log(StringDecoder._se_v1("").intern() + address + StringDecoder._se_v1("").intern());
    // onFinished fires before the connect starts, not after it.
    if (this.callback != null)
      this.callback.onFinished();
    this.socket = new Socket();
    try
    {
      this.socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
      DebugLog.log(StringDecoder._se_v1("").intern() + address + StringDecoder._se_v1("").intern());
      this.socket.getLocalAddress();
      this.socket.getLocalPort();
      DebugLog.log(StringDecoder._se_v1("").intern() + this.socket.getLocalAddress() + StringDecoder._se_v1("").intern() + this.socket.getLocalPort());
      // a cancellation that happened meanwhile is kept
      if (this.state != State.CANCELLED)
        this.state = State.NORMAL;
      else
        this.socket.close();
    }
    catch (Exception e)
    {
      // A failure after cancel leaves state CANCELLED, so onDisconnect calls onReady, not onError.
      if (this.state != State.CANCELLED)
      {
        this.state = State.ERROR;
        this.errorMessage = e.toString();
      }
    }
    // Reached after a connect that either succeeds or fails; a parse failure above skips it.
    this.finished = true;
  }

  @Override
  public final int getType()
  {
    return TYPE;
  }

  @Override
  public final void cancel()
  {
    // Only changes the state: a connect already running goes on until it succeeds or times out,
    // and then readLoop closes the socket.
    this.state = State.CANCELLED;
  }
}
