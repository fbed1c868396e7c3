/*
 * Keeps an in-memory list of task records mirrored in a SQLite table, through one lazily created
 * shared instance. load fills the list from the table, dropping rows that are too old or retried
 * too often. addTask, updateRecord and deleteTask change the list at once and hand the matching
 * replace, update or delete to TaskExecutor as a DbTask. toContentValues maps a record to a row,
 * with the content encoded by PreferenceUtils, and load reverses it by column position. save and
 * release do nothing, so the table changes only through these scheduled writes.
 */
package com.igexin.push.core.config2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.codec.TaskExecutor;
import com.igexin.base.util.PreferenceUtils;
import com.igexin.push.config.ConfigFlags;
import com.igexin.push.core.config.TaskRecord;
import com.igexin.push.database.DbTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskCache implements DbTable {
   private static final String EMPTY = "";
   /**
    * Upper bound on stored type 3 records; addTask drops a new type 3 record once this many exist.
    */
   private static final int MAX_COUNT_TYPE3 = 300;
   /**
    * Global cap checked in addTask; types 2 and 7 bypass it.
    */
   private static final int MAX_TASKS = 318;
   private static volatile TaskCache instance;
   /**
    * Copy-on-write list, so the loops in countByType and findTask iterate a snapshot and a write
    * from another thread during a loop does not throw ConcurrentModificationException.
    */
   public final List<TaskRecord> tasks = new CopyOnWriteArrayList();

   private TaskCache() {
   }

   /**
    * Linear scan over the whole list, used by addTask to enforce the per-type limits.
    */
   private int countByType(byte type) {
      int count = 0;

      for(TaskRecord task : this.tasks) {
         if (task.type == type) {
            ++count;
         }
      }

      return count;
   }

   /**
    * Returns null for a null record. Content is stored as encoded bytes, which load turns back
    * into a String after PreferenceUtils.decode.
    */
   public static ContentValues toContentValues(TaskRecord task) {
      if (task == null) {
         return null;
      } else {
         ContentValues cv = new ContentValues();
         cv.put(StringDecoder._se_v1("").intern(), task.id);
         byte[] taskBlob = PreferenceUtils.encode(task.content.getBytes());
         cv.put(StringDecoder._se_v1("").intern(), taskBlob);
         cv.put(StringDecoder._se_v1("").intern(), task.type);
         cv.put(StringDecoder._se_v1("").intern(), task.timestamp);
         cv.put(StringDecoder._se_v1("").intern(), task.retryCount);
         return cv;
      }
   }

   /**
    * Double-checked locking; the volatile field makes the instance built inside the lock visible
    * to other threads.
    */
   public static TaskCache getInstance() {
      if (instance == null) {
         synchronized(TaskCache.class) {
            if (instance == null) {
               instance = new TaskCache();
            }
         }
      }

      return instance;
   }

   /**
    * Bumps the timestamp and retry count of the in-memory record and schedules a row update
    * matched by id. It returns false without any database write when the id is not in the list. A
    * record whose retryCount reaches ConfigFlags.taskRetryLimit - 1 is deleted by the next load.
    */
   public boolean updateRecord(final long id, final long date) {
      TaskRecord action = this.findTask(id);
      if (action != null) {
         action.timestamp = date;
         ++action.retryCount;
         final ContentValues cv = toContentValues(action);
         TaskExecutor.getInstance().execute(new DbTask(cv) {
            @Override
            public final void process() {
               this.database.update(StringDecoder._se_v1("").intern(), this.values, StringDecoder._se_v1("").intern(), new String[]{String.valueOf(id)});
            }
         }, true, true);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Deletes the earliest record of the given type in list order, from memory and from the table;
    * any Throwable is swallowed so addTask still proceeds.
    */
   private void removeFirstOfType(byte type) {
      try {
         TaskRecord action = null;

         for (TaskRecord t : this.tasks) {
            if (t.type == type) {
               action = t;
               break;
            }
         }

         if (action != null) {
            this.deleteTask(action.id, true);
         }
      } catch (Throwable ignored) {
      }
   }

   private List<TaskRecord> getTasks() {
      return this.tasks;
   }

   /**
    * Returns the first record with this id, or null.
    */
   public final TaskRecord findTask(long id) {
      for(TaskRecord task : this.tasks) {
         if (task.id == id) {
            return task;
         }
      }

      return null;
   }

   /**
    * The row delete is scheduled even when the id is absent from the list, which is how load
    * removes rows it never loaded. isSync and its negation are passed as the two executor flags.
    */
   public final void deleteTask(final long id, boolean isSync) {
      TaskRecord action = this.findTask(id);
      if (action != null) {
         this.tasks.remove(action);
      }

      final ContentValues cv = toContentValues(action);
      TaskExecutor.getInstance().execute(new DbTask(cv) {
         @Override
         public final void process() {
            this.database.delete(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), new String[]{String.valueOf(id)});
         }
      }, isSync, !isSync);
   }

   @Override
   public final void save(SQLiteDatabase db) {
   }

   @Override
   public final void load(SQLiteDatabase db) {
      // Columns are read by position: 0 id, 1 encoded content, 2 type, 3 timestamp, 4 retry count,
      // matching the projection order. An exception stops the scan, so records added before it
      // stay in the list; the cursor is closed in finally.
      Cursor cursor = null;

      try {
         cursor = db.query(StringDecoder._se_v1("").intern(),
                 new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
                 null,
                 null,
                 null,
                 null,
                 null);
         long now = System.currentTimeMillis();
         if (cursor != null) {
            while(cursor.moveToNext()) {
               long id = cursor.getLong(0);
               byte type = (byte)cursor.getInt(2);
               long date = cursor.getLong(3);
               int retryCount = cursor.getInt(4);
               // rows older than three days or retried too often are removed instead of loaded
               if ((date == 0L || now - date <= 259200000L) && retryCount < ConfigFlags.taskRetryLimit - 1) {
                  TaskRecord task = new TaskRecord(id, new String(PreferenceUtils.decode(cursor.getBlob(1))), type, date);
                  task.retryCount = retryCount;
                  this.tasks.add(task);
               } else {
                  this.deleteTask(id, true);
               }
            }
         }
      } catch (Exception e) {
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }
   }

   @Override
   public final void release() {
   }

   /**
    * Example: with 318 records, a type 2 record is still accepted and replaces the first type 2
    * record, while a type 3 record is rejected. Types 3, 5, 6 and 8 are limited to 300, 3, 10 and
    * 3 records; other types only face the global cap. The record joins the list before its replace
    * write is scheduled.
    */
   public final void addTask(TaskRecord action) {
      if (this.tasks.size() < MAX_TASKS || action.type == 2 || action.type == 7) {
         // types 2 and 7 replace the stored entry of the same type, others are capped per type
         switch(action.type) {
            case 2:
            case 7:
               this.removeFirstOfType(action.type);
               break;
            case 3:
               if (this.countByType((byte)3) >= MAX_COUNT_TYPE3) {
                  return;
               }
               break;
            case 5:
               if (this.countByType((byte)5) >= 3) {
                  return;
               }
               break;
            case 6:
               if (this.countByType((byte)6) >= 10) {
                  return;
               }
               break;
            case 8:
               if (this.countByType((byte)8) >= 3) {
                  return;
               }
         }

         this.tasks.add(action);
         final ContentValues cv = toContentValues(action);
         TaskExecutor.getInstance().execute(new DbTask(cv) {
            @Override
            public final void process() {
               this.database.replace(StringDecoder._se_v1("").intern(), null, this.values);
            }
         }, false, true);
      }
   }
}
