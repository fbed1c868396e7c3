/*
 * Processes a server list message. It first stores delayed cache entries in the XfrManager cache,
 * then calls ConnectionManager.onRetry. When both the location and IDC URL fields are present, it
 * records the location and may queue an encrypted download of the IDC config, throttled by
 * CoreConfig.lastIdcConfigTime. Finally it initializes CryptoHelper when that helper reports
 * ready. Each stage logs its errors rather than propagating them.
 */
package com.igexin.push.core.handler2;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.codec.TaskExecutor;
import com.igexin.b.socket.task.ConnectionManager;
import com.igexin.push.config.ConfigConstants;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connect.XfrManager;
import com.igexin.push.connect.cache.CacheItem;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.download.ConfigDownloadTask;
import com.igexin.push.net.EncryptedHttpTask;
import com.igexin.push.util.CryptoHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ServerListHandler extends MessageHandler {
   private static final String logTag;

   /**
    * Wraps a ConfigDownloadTask for the middleware URL and the full URL array in an
    * EncryptedHttpTask and queues it on the shared TaskExecutor. A scheduling failure is only
    * logged.
    */
   private static void requestIdcConfig(String middlewareUrl, JSONArray locationUrls) {
      try {
         DebugLog.log(logTag + StringDecoder.decode("").intern() + middlewareUrl);
         TaskExecutor.getInstance().execute(new EncryptedHttpTask(new ConfigDownloadTask(middlewareUrl, locationUrls)), false, true);
      } catch(Exception e) {
         DebugLog.log(logTag + e.toString());
      }
   }

   /**
    * Returns an array of the same length, with a fixed prefix added to each element. A null input
    * is caught and yields null. If reading an element throws, the partly filled array is returned
    * with its later slots still null.
    */
   public static String[] toUrlArray(JSONArray jsonArray) {
      String[] urls = null;

      try {
         urls = new String[jsonArray.length()];

         for(int i = 0; i < jsonArray.length(); ++i) {
            urls[i] = StringDecoder.decode("").intern() + jsonArray.getString(i);
         }
      } catch(Exception e) {
         DebugLog.log(logTag + StringDecoder.decode("").intern() + e.toString());
      }

      return urls;
   }

   /**
    * Applies the same location and IDC URL logic that handle runs inline, with the same comparison
    * and two-hour throttle.
    */
   private static void applyLocationConfig(JSONObject config) {
      String locationKey = StringDecoder.decode("").intern();
      if(config.has(locationKey)) {
         String idcUrlsKey = StringDecoder.decode("").intern();
         if(config.has(idcUrlsKey)) {
            try {
               SDKUrlConfig.setLocation(config.getString(locationKey));
               DebugLog.log(logTag + StringDecoder.decode("").intern() + CoreConfig.location);
               JSONArray urlArray = config.getJSONArray(idcUrlsKey);
               String[] urls = toUrlArray(urlArray);
               // Only index 1 is used as the middleware address, so a list with fewer than two
               // URLs triggers no request.
               if(urls != null && urls.length > 1) {
                  String[] existingUrls = SDKUrlConfig.getIdcConfigUrl();
                  // No request is made when the stored list has at most one entry or already holds
                  // the same second URL. For example, stored [a, m] with new [a, m] skips, while
                  // new [a, n] or a null stored list goes on to the time checks.
                  if(existingUrls != null && (existingUrls.length <= 1 || urls[1].equals(existingUrls[1]))) {
                     DebugLog.log(logTag + StringDecoder.decode("").intern());
                  } else if(CoreConfig.lastIdcConfigTime == 0L) {
                     requestIdcConfig(urls[1], urlArray);
                  } else if(System.currentTimeMillis() - CoreConfig.lastIdcConfigTime > 7200000L) {
                     // request the IDC config again at most every two hours
                     requestIdcConfig(urls[1], urlArray);
                  } else {
                     DebugLog.log(logTag + StringDecoder.decode("").intern());
                  }
               }
            } catch(Exception e) {
               DebugLog.log(logTag + e.toString());
            }

         }
      }
   }

   private static void storeDelayedItems(JSONObject config) {
      // optLong gives 0 when the key is missing, which sets CoreConfig.delayInterval to 0. A
      // negative value leaves it unchanged.
      long delayInterval = config.optLong(StringDecoder.decode("").intern());
      if(delayInterval >= 0L) {
         CoreConfig.delayInterval = delayInterval;
      }

      List<CacheItem> cacheItems = new ArrayList();
      // optJSONArray gives null when the key is absent. The toString call below then throws, and
      // handle's outer catch ends processing before onRetry.
      JSONArray itemArray = config.optJSONArray(StringDecoder.decode("").intern());
      DebugLog.log(StringDecoder.decode("").intern() + delayInterval + StringDecoder.decode("").intern() + itemArray.toString());

      for(int i = 0; i < itemArray.length(); ++i) {
         String itemEntry = itemArray.optString(i);
         // Entries have the form "name,seconds". Entries with no comma, or a comma at index 0, are
         // skipped. For example, "x,30" becomes a prefixed key "x" expiring 30000 ms from now,
         // while "x,abc" is dropped by the NumberFormatException catch.
         int separatorIndex = itemEntry.indexOf(',');
         if(separatorIndex > 0) {
            String itemKey = itemEntry.substring(0, separatorIndex);
            String itemValue = itemEntry.substring(separatorIndex + 1);
            long currentTime = System.currentTimeMillis();

            try {
               long cacheDuration = Long.parseLong(itemValue);
               CacheItem cacheItem = new CacheItem();
               cacheItem.key = StringDecoder.decode("").intern().concat(String.valueOf(itemKey));
               cacheItem.expireTime = currentTime + cacheDuration * 1000L;
               cacheItems.add(cacheItem);
            } catch(NumberFormatException nfe) {
            }
         }
      }

      // All parsed items go to the cache in one putAll call, even when the list is empty.
      XfrManager.getInstance().getCache().putAll(cacheItems);
   }

   @Override
   public final boolean handle(Object msgEvent, JSONObject config) {
      String idcUrlsKey = StringDecoder.decode("").intern();
      String locationKey = StringDecoder.decode("").intern();
      DebugLog.log(logTag + StringDecoder.decode("").intern() + config);

      try {
         storeDelayedItems(config);
         // Runs only after storeDelayedItems returns normally, so an exception there also skips
         // the location and crypto steps.
         ConnectionManager.getInstance().onRetry();
         if(config.has(locationKey) && config.has(idcUrlsKey)) {
            try {
               SDKUrlConfig.setLocation(config.getString(locationKey));
               DebugLog.log(logTag + StringDecoder.decode("").intern() + CoreConfig.location);
               JSONArray urlArray = config.getJSONArray(idcUrlsKey);
               String[] urls = toUrlArray(urlArray);
               if(urls != null && urls.length > 1) {
                  String[] existingUrls = SDKUrlConfig.getIdcConfigUrl();
                  if(existingUrls != null && (existingUrls.length <= 1 || urls[1].equals(existingUrls[1]))) {
                     DebugLog.log(logTag + StringDecoder.decode("").intern());
                  } else if(CoreConfig.lastIdcConfigTime == 0L) {
                     requestIdcConfig(urls[1], urlArray);
                  } else if(System.currentTimeMillis() - CoreConfig.lastIdcConfigTime > 7200000L) {
                     // request the IDC config again at most every two hours
                     requestIdcConfig(urls[1], urlArray);
                  } else {
                     DebugLog.log(logTag + StringDecoder.decode("").intern());
                  }
               }
            } catch(Exception e) {
               DebugLog.log(logTag + e.toString());
            }
         }

         // Crypto setup runs whether or not the location branch queued a request, because that
         // branch has its own catch.
         if(CryptoHelper.isReady()) {
            DebugLog.log(logTag + StringDecoder.decode("").intern());
            CryptoHelper.initialize();
         }
      } catch(Exception e) {
         DebugLog.log(logTag + e.toString());
      }

      return true;
   }

   static {
      logTag = ConfigConstants.TAG + StringDecoder.decode("").intern();
   }
}
