/*
 * Handles a command whose type field matches a fixed value. It stores a string field from the JSON
 * as the alias in ConfigStore and then, when a client id is already known, asks PushActionHandler
 * to report device info. Exceptions are swallowed and true is returned.
 */
package com.igexin.push.core.handler2;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.config2.ConfigStore;
import com.igexin.push.core.dispatch.PushActionHandler;

import org.json.JSONObject;

public final class SessionHandler extends MessageHandler {
   private static final String logTag;

   @Override
   public final boolean handle(Object msgEvent, JSONObject config) {
      String lastSessionKey = StringDecoder.decode("").intern();

      try {
         if(config.has(lastSessionKey) && config.getString(lastSessionKey).equals(StringDecoder.decode("").intern())) {
            ConfigStore.getInstance().setAlias(config.getString(StringDecoder.decode("").intern()));
            // Without a client id the alias is stored but no report is sent.
            if(CoreConfig.clientId != null) {
               PushActionHandler.getInstance().reportDeviceInfo();
            }

         }
      } catch(Exception e) {
      }

      return true;
   }

   static {
      logTag = "";
   }
}
