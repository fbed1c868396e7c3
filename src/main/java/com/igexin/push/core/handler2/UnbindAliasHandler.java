/*
 * Handles a server JSON command that unbinds an alias. It logs the whole command and, when the
 * command field matches a fixed value, passes two string fields from the JSON to
 * CoreMessenger.unbindAlias. Any failure is logged and swallowed.
 */
package com.igexin.push.core.handler2;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.push.config.ConfigConstants;
import com.igexin.push.core.CoreMessenger;

import org.json.JSONObject;

public final class UnbindAliasHandler extends MessageHandler {
   private static final String logTag;

   @Override
   public final boolean handle(Object msgEvent, JSONObject config) {
      String sessionKey = StringDecoder.decode("").intern();
      DebugLog.log(logTag + StringDecoder.decode("").intern() + config);

      try {
         // getString throws when either field is missing, so unbindAlias is skipped and the catch
         // below logs the error.
         if(config.has(sessionKey) && config.getString(sessionKey).equals(StringDecoder.decode("").intern())) {
            CoreMessenger.getInstance().unbindAlias(config.getString(StringDecoder.decode("").intern()), config.getString(StringDecoder.decode("").intern()));
         }
      } catch(Exception e) {
         DebugLog.log(logTag + StringDecoder.decode("").intern() + e.toString());
      }

      // Returns true whether or not the command matched or succeeded.
      return true;
   }

   static {
      logTag = ConfigConstants.TAG + StringDecoder.decode("").intern();
   }
}
