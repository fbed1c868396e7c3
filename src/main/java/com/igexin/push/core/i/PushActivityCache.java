/*
 * Keeps ActivityEntry objects by id and starts PushActivity with the entry's id as an extra, so
 * the activity can look the entry up with getEntry. The instance is created on the first
 * getInstance call and is not guarded by any lock. Entries stay in the map until removeEntry is
 * called.
 */
package com.igexin.push.core.i;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.CoreConfig;
import com.igexin.sdk.PushActivity;

import java.util.HashMap;
import java.util.Map;

public final class PushActivityCache {
   private static PushActivityCache instance;
   /**
    * A later entry with the same id replaces the earlier one.
    */
   private Map<Long, ActivityEntry> entries = new HashMap();

   private PushActivityCache() {
   }

   public static PushActivityCache getInstance() {
      if(instance == null) {
         instance = new PushActivityCache();
      }

      return instance;
   }

   /**
    * The entry is stored before the activity starts, so PushActivity finds it by the id it
    * receives.
    */
   private void start(ActivityEntry entry) {
      if(entry != null) {
         if(entry != null) {
            this.entries.put(entry.getId(), entry);
         }

         Intent intent = new Intent(CoreConfig.context, PushActivity.class);
         Long id = entry.getId();
         intent.putExtra(StringDecoder._se_v1("").intern(), id);
         // FLAG_ACTIVITY_NEW_TASK
         intent.setFlags(268435456);
         CoreConfig.context.startActivity(intent);
      }

   }

   private void remove(ActivityEntry entry) {
      if(entry != null) {
         this.removeEntry(entry);
      }

   }

   private void put(ActivityEntry entry) {
      if(entry != null) {
         this.entries.put(entry.getId(), entry);
      }

   }

   /**
    * Returns null for an id that was never stored or has been removed.
    */
   public final ActivityEntry getEntry(Long id) {
      return this.entries.get(id);
   }

   public final void removeEntry(ActivityEntry entry) {
      if(entry != null) {
         this.entries.remove(entry.getId());
      }

   }
}
