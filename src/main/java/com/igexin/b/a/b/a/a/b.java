package com.igexin.b.a.b.a.a;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.config.SDKUrlConfig;

import java.net.InetSocketAddress;
import java.net.Socket;

public final class b extends a_2
{
  public static final int a_5 = -2037;
  private static final String j = "";
  private static final int k = 10000;
  private Socket P;
  private com.igexin.b.a.b.a.a.a.d l;

  public b(com.igexin.b.a.b.a.a.a.d callback)
  {
    super(-2037, null);
    this.l = callback;
  }

  @Override
  public final void a()
  {
    super.a();
    Object[] args = new Object[0];
    com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern(), args);
    // report the outcome of the connect attempt to the callback, then drop it
    if (this.l != null)
      if (this.g_3 == a_2.a.c)
        this.l.a();
      else if (this.g_3 == a_2.a.b)
      {
        if (!TextUtils.isEmpty(this.h))
          this.l.a(new Exception(this.h));
      }
      else if ((this.g_3 == a_2.a.a) && (this.P != null))
        this.l.a(this.P);
    this.l = null;
  }

  @Override
  public final void b_()
  {
    super.b_();
    com.igexin.push.b.c.a().d().a();
    String address = SDKUrlConfig.getConnectAddress();
    String[] parts;
    String host;
    int port;
    try
    {
      // the parsed address holds the host at index 1 and the port at index 2
      parts = com.igexin.b.a.b.g.a(address);
      host = parts[1];
      port = Integer.parseInt(parts[2]);
    }
    catch (Exception e)
    {
      com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern() + e.toString());
      throw e;
    }
    com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern() + address + StringDecoder._se_v1("").intern());
    if (this.l != null)
      this.l.b();
    this.P = new Socket();
    try
    {
      this.P.connect(new InetSocketAddress(host, port), 10000);
      com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern() + address + StringDecoder._se_v1("").intern());
      this.P.getLocalAddress();
      this.P.getLocalPort();
      com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern() + this.P.getLocalAddress() + StringDecoder._se_v1("").intern() + this.P.getLocalPort());
      // a cancellation that happened meanwhile is kept
      if (this.g_3 != a_2.a.c)
        this.g_3 = a_2.a.a;
    }
    catch (Exception e)
    {
      if (this.g_3 != a_2.a.c)
      {
        this.g_3 = a_2.a.b;
        this.h = e.toString();
      }
    }
    this.f = true;
  }

  @Override
  public final int c()
  {
    return -2037;
  }

  @Override
  public final void c_()
  {
    boolean i = this.i;
    boolean f = this.f;
    this.g_3 = a_2.a.c;
  }
}
