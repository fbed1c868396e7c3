package com.igexin.push.core.i;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.e_2;
import com.igexin.sdk.PushActivity;

import java.util.HashMap;
import java.util.Map;

public final class b {
   private static com.igexin.push.core.i.b b;
   private Map<Long, a> a = new HashMap();

   private b() {
   }

   public static com.igexin.push.core.i.b a() {
      if(b == null) {
         b = new com.igexin.push.core.i.b();
      }

      return b;
   }

   private void b(a entry) {
      if(entry != null) {
         if(entry != null) {
            this.a.put(entry.a(), entry);
         }

         Intent intent = new Intent(e_2.i, PushActivity.class);
         Long id = entry.a();
         intent.putExtra(StringDecoder._se_v1("").intern(), id);
         // FLAG_ACTIVITY_NEW_TASK
         intent.setFlags(268435456);
         e_2.i.startActivity(intent);
      }

   }

   private void c(a entry) {
      if(entry != null) {
         this.a(entry);
      }

   }

   private void d(a entry) {
      if(entry != null) {
         this.a.put(entry.a(), entry);
      }

   }

   public final a a(Long id) {
      return this.a.get(id);
   }

   public final void a(a entry) {
      if(entry != null) {
         this.a.remove(entry.a());
      }

   }
}
