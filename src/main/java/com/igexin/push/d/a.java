package com.igexin.push.d;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.b.socket.task.d;
import com.igexin.b.socket.task.j;
import com.igexin.codec.e;
import com.igexin.log.a_2;
import com.igexin.scheduler.f;
import com.igexin.push.protocol.c;
import com.igexin.push.protocol.g;
import com.igexin.push.protocol.i;
import com.igexin.push.rule.c_2;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.dispatch.b_2;
import com.igexin.push.core.d_2;
import com.igexin.push.core.e_2;
import com.igexin.push.core.k;
import com.igexin.push.core.m;
import com.igexin.push.util.h;

public class a {
   public static String a_3 = "";
   public boolean b_3;

   private int a(String tag, c message) {
      return this.a(tag, message, false);
   }

   public static void a(int mode) {
      if(mode == j.a) {
         e.a().a(new com.igexin.push.c.b.b());
         e.a().b();
      } else if(mode == j.b) {
         e.a().a(new com.igexin.push.c.b.a());
         e.a().b();
      }

   }

   public static void a(c message) {
      if(message != null) {
         b_2.d().a(message);
      }

   }

   public static void a(boolean reset) {
      a_2.a(a_3 + StringDecoder._se_v1("").intern() + reset);
      if(reset) {
         e_2.L = 0L;
      }

      d.a().c();
   }

   private void b(boolean active) {
      StringBuilder logLine = null;
      long previous = e_2.L;
      StringBuilder state = new StringBuilder(a_3).append(StringDecoder._se_v1("")).append(active);
      state = state.append(StringDecoder._se_v1("")).append(this.b_3);
      state.append(StringDecoder._se_v1("")).append(e_2.L);
      a_2.a(state.toString());
      if(this.b_3 != active) {
         this.b_3 = active;
         if(active) {
            logLine = new StringBuilder(a_3);
            logLine.append(StringDecoder._se_v1(""));
            a_2.a(logLine.toString());
            g();
         } else {
            logLine = new StringBuilder(a_3);
            logLine.append(StringDecoder._se_v1(""));
            a_2.a(logLine.toString());
            a(true);
         }
      } else if(this.b_3 && !e_2.r && e_2.L > 1500L) {
         logLine = new StringBuilder(a_3);
         logLine.append(StringDecoder._se_v1(""));
         a_2.a(logLine.toString());
         e_2.L = 0L;
         c();
      }

   }

   public static void c() {
      e_2.L = c_2.b.a().e_3.a();
      com.igexin.push.e.b.e.g().a(e_2.L);
   }

   public static boolean d() {
      return !e_2.m || !e_2.p;
   }

   public static void e() {
      StringBuilder logLine = null;
      k.a().a(k.a.d);
      boolean available = com.igexin.push.f.c.f();
      boolean wasAvailable = e_2.k;
      logLine = new StringBuilder(a_3);
      logLine.append(StringDecoder._se_v1("").intern()).append(available).append(StringDecoder._se_v1("").intern()).append(e_2.k);
      a_2.a(logLine.toString());
      c_2.b.a().a();
      if(!available) {
         logLine = new StringBuilder(a_3);
         logLine.append(StringDecoder._se_v1(""));
         a_2.a(logLine.toString());
         a(false);
      } else if(!e_2.k) {
         logLine = new StringBuilder(a_3);
         logLine.append(StringDecoder._se_v1(""));
         a_2.a(logLine.toString());
         g();
      }

      if(available) {
         com.igexin.push.b.c.a().c();
      }

      e_2.k = available;
   }

   private boolean f() {
      return this.b_3;
   }

   private static void g() {
      StringBuilder logLine = new StringBuilder(a_3);
      logLine.append(StringDecoder._se_v1(""));
      a_2.a(logLine.toString());
      a(true);
   }

   private static void h() {
      com.igexin.push.b.c.a().d().c();
      com.igexin.push.b.a cache = com.igexin.push.b.c.a().d();
      k.a().a(k.a.c);
      cache.f();
      if(d()) {
         StringBuilder logLine = new StringBuilder(a_3);
         logLine.append(StringDecoder._se_v1(""));
         a_2.a(logLine.toString());
      } else {
         StringBuilder logLine = new StringBuilder(a_3);
         logLine.append(StringDecoder._se_v1(""));
         a_2.a(logLine.toString());
      }

      com.igexin.b.a.d.e<f> queue = e.a().s;
      if(queue != null) {
         queue.a(com.igexin.b.a.b.a.a.f.class);
      }

      a(false);
   }

   private static void i() {
      com.igexin.push.c.a.c.b = -1;
      StringBuilder logLine;
      if(e_2.n_2) {
         logLine = new StringBuilder(a_3);
         logLine.append(StringDecoder._se_v1(""));
         a_2.a(logLine.toString());
         com.igexin.b.a.c.a.d.a().a(StringDecoder._se_v1("").intern());
      } else if(h.a()) {
         if(e_2.av) {
            c();
         } else {
            logLine = new StringBuilder(a_3);
            logLine.append(StringDecoder._se_v1(""));
            a_2.a(logLine.toString());
         }
      } else {
         logLine = new StringBuilder(a_3);
         logLine.append(StringDecoder._se_v1(""));
         a_2.a(logLine.toString());
      }

   }

   public final int a(String tag, c message, boolean withTimeout) {
      if(tag != null && message != null) {
         if(e_2.r || message instanceof g || message instanceof i || message instanceof com.igexin.push.c.c.d) {
            if(this.b_3) {
               if(!withTimeout) {
                  e executor = e.a();
                  String address = SDKUrlConfig.getConnectAddress();
                  byte[] session = d_2.a.a().g;
                  if(executor.a(address, session, message) == null) {
                     return -2;
                  }
               } else {
                  int timeout = 10;
                  if(com.igexin.push.config.d.e > 0) {
                     timeout = com.igexin.push.config.d.e;
                  }

                  e executor = e.a();
                  String address = SDKUrlConfig.getConnectAddress();
                  byte[] session = d_2.a.a().g;
                  if(executor.a(address, session, message, timeout, new com.igexin.push.c.f()) == null) {
                     return -2;
                  }
               }
            }

            return 0;
         } else {
            StringBuilder logLine = new StringBuilder(StringDecoder._se_v1("").intern());
            String className = message.getClass().getName();
            logLine.append(className);
            a_2.a(logLine.toString());
            return -3;
         }
      } else {
         return -1;
      }
   }

   public final void a() {
      boolean enabled = e_2.m;
      boolean running = e_2.p;
      long now = System.currentTimeMillis();
      boolean blockedNow = com.igexin.push.f.c.a(now);
      boolean ready = com.igexin.push.f.c.b();
      if(enabled && running && !blockedNow && ready) {
         this.b(true);
      }

   }

   public final void b() {
      StringBuilder logLine = null;
      this.b(false);
      if(e_2.r) {
         e_2.r = false;
         m.a().b();
      }

      logLine = new StringBuilder(a_3);
      logLine.append(StringDecoder._se_v1(""));
      a_2.a(logLine.toString());
      com.igexin.push.b.a cache = com.igexin.push.b.c.a().d();
      cache.f();
   }
}
