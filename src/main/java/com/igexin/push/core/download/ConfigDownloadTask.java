/*
 * Downloads configuration, applies it and stores the IDC list given at construction. A reply is
 * Base64-decoded, decoded again by PreferenceUtils, saved and parsed, and the IDC list is then
 * saved and turned into URLs. A failed request or failed decoding sets the ConfigStore last time
 * to now, while a full success resets it to 0.
 */
package com.igexin.push.core.download;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.codec.TaskExecutor;
import com.igexin.base.util.PreferenceUtils;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.ConfigParser;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.config2.ConfigStore;
import com.igexin.push.core.handler2.ServerListHandler;
import com.igexin.push.net.RequestData;

import org.json.JSONArray;

public final class ConfigDownloadTask extends RequestData {
   public static final String EMPTY = "";
   /**
    * Static, so each new instance overwrites the list that every pending task's onSuccess will
    * use.
    */
   public static JSONArray idcList;

   public ConfigDownloadTask(String url, JSONArray idcArray) {
      super(url);
      idcList = idcArray;
   }

   private static void setIdcList(JSONArray idcArray) {
      idcList = idcArray;
   }

   @Override
   public final void onFailure(Exception e) {
      ConfigStore.getInstance().setLastTime(System.currentTimeMillis());
      DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
   }

   @Override
   public final void onSuccess(byte[] result) throws Exception {
      // A null reply changes nothing, not even the last time.
      if (result != null) {
         try {
            byte[] res = PreferenceUtils.decode(Base64.decode(result, 0));
            String contents = new String(res);
            DebugLog.log(StringDecoder._se_v1("").intern().concat(contents));
            // The text is saved before parsing, so if parsing throws, the text stays stored while
            // the last time is still set to now.
            ConfigManager.getInstance().saveConfig(contents);
            ConfigParser.parse(contents, true);
            ConfigStore.getInstance().setLastTime(0L);
            ConfigManager.getInstance().saveIdcList(idcList.toString());
            SDKUrlConfig.setIdcConfigUrl(ServerListHandler.toUrlArray(idcList));
         } catch (Exception e) {
            ConfigStore.getInstance().setLastTime(System.currentTimeMillis());
            throw e;
         }
      }
   }

   @Override
   public final int getType() {
      return 0;
   }
}
