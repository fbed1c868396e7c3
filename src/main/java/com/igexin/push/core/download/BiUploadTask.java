/*
 * Builds an upload request whose body is a JSON object of four fields: a fixed value, a retry
 * count, the client id and the payload encoded by AddressParser. onSuccess reads the server reply
 * and sets success when its code field holds the expected value. For requests built through the
 * public constructor it then also clears FileStore records. Exceptions while handling the reply
 * are rethrown unchecked.
 */
package com.igexin.push.core.download;

import android.content.ContentValues;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.codec.AddressParser;
import com.igexin.codec.TaskExecutor;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.ClientSession;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.config2.ConfigStore;
import com.igexin.push.database.DbHelper;
import com.igexin.push.net.RequestData;
import com.igexin.push.util.FileStore;

import org.json.JSONObject;

public final class BiUploadTask extends RequestData {
   public static final String EMPTY = "";
   private boolean needUpdate = false;
   private int retryCount;
   public boolean success;

   public BiUploadTask(String url, byte[] data) {
      super(url);
      // The public constructor fixes the retry count at 10; onSuccess compares against this value
      // to decide whether to clear FileStore records.
      this.retryCount = 10;
      JSONObject object = new JSONObject();

      try {
         object.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
         object.put(StringDecoder._se_v1("").intern(), String.valueOf(this.retryCount));
         object.put(StringDecoder._se_v1("").intern(), CoreConfig.clientId);
         object.put(
            StringDecoder._se_v1("").intern(), new String(AddressParser.encode(data), StringDecoder._se_v1("").intern())
         );
         // If any put throws, body stays unset because the exception is ignored.
         this.body = object.toString().getBytes();
      } catch (Exception ignored) {
      }
   }

   /**
    * Posts to the configured BI upload URL with the given retry count in the body, while the
    * retryCount field keeps its default 0, so onSuccess does not clear FileStore records for these
    * requests.
    */
   private BiUploadTask(byte[] data, int retry) {
      super(SDKUrlConfig.getBiUploadServiceUrl());
      JSONObject object = new JSONObject();

      try {
         object.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
         object.put(StringDecoder._se_v1("").intern(), String.valueOf(retry));
         object.put(StringDecoder._se_v1("").intern(), CoreConfig.clientId);
         object.put(
            StringDecoder._se_v1("").intern(), new String(AddressParser.encode(data), StringDecoder._se_v1("").intern())
         );
         this.body = object.toString().getBytes();
      } catch (Exception e) {
      }
   }

   @Override
   public final void onSuccess(byte[] result) {
      try {
         String resultStr = new String(result);
         JSONObject jsonObject = new JSONObject(resultStr);
         String errorKey = StringDecoder._se_v1("").intern();
         // A reply without the code field, or with another code, leaves success false.
         if (jsonObject.has(errorKey)) {
            String code = jsonObject.getString(errorKey);
            if (StringDecoder._se_v1("").intern().equals(code)) {
               this.success = true;
               if (this.retryCount == 10) {
                  FileStore.clearRecords();
               }

               if (this.needUpdate) {
                  ContentValues cv = new ContentValues();
                  String[] keyArr = new String[1];
                  // The same key string becomes both the ContentValues column and the single entry
                  // of the key array passed to update.
                  cv.put(keyArr[0] = StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                  DbHelper bi = ClientSession.Holder.getInstance().dbHelper;
                  String[] valueArr = new String[]{StringDecoder._se_v1("").intern()};
                  bi.update(StringDecoder._se_v1("").intern(), cv, keyArr, valueArr);
                  ConfigStore.getInstance().updateReportTime(System.currentTimeMillis());
               }
            }
         }
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   @Override
   public final int getType() {
      return 0;
   }

   // rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // Callers write throw rethrow(t) so the compiler sees the branch end; this line always
      // throws, so the declared RuntimeException is never actually returned.
      throw (T) thrown;
   }
}
