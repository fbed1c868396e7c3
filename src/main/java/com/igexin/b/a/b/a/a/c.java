package com.igexin.b.a.b.a.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.d_2;
import com.igexin.push.d.a;

import java.net.Socket;

public final class c extends Handler
{
  public c(Looper looper)
  {
    super(looper);
  }

  @Override
  public final void handleMessage(Message message)
  {
    try
    {
      switch (c$1.a[j.a()[message.what] - 1])
      {
      case 1:
      {
        d manager = d.a();
        boolean connected;
        if ((manager.a_3 != null) && (!manager.a_3.isClosed()))
          connected = true;
        else
          connected = false;
        // start a connect task only when no socket is open and none is pending
        if ((!connected) && (manager.d_3 == null))
        {
          com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern());
          manager.d_3 = new b(new d$1(manager));
          com.igexin.b.a.b.e.a().a(manager.d_3, true);
          return;
        }
        com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern() + connected + StringDecoder._se_v1("").intern() + manager.d_3);
        return;
      }
      case 3:
        d.a().a((Socket)message.obj);
        return;
      case 4:
      {
        d manager = d.a();
        if ((manager.h()) && (!manager.e_3))
        {
          manager.b();
          manager.e_3 = true;
        }
        return;
      }
      case 5:
      {
        d manager = d.a();
        manager.i();
        if (((manager.d_3 == null) && (manager.c == null) && (manager.b_3 == null)) || (manager.h()))
        {
          manager.b();
          return;
        }
        manager.g();
        return;
      }
      case 6:
      {
        d.a();
        d_2.a.a();
        a.a(j.a);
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
