/*
 * Handles a feedback command from the server. When the action field matches, it reads a task id,
 * message id, app id, app version and timestamp from the JSON. If the task is the one currently
 * tracked in CoreConfig, it forwards these values to the messenger as a FeedbackCmdMessage, and
 * then it broadcasts the same values in an Intent. Errors are ignored and true is returned.
 */
package com.igexin.push.core.handler2;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.CoreMessenger;
import com.igexin.sdk.message.FeedbackCmdMessage;

import org.json.JSONObject;

public final class FeedbackHandler extends MessageHandler {
   @Override
   public final boolean handle(Object msgEvent, JSONObject config) {
      String timeKey = StringDecoder.decode("").intern();
      String appVersionKey = StringDecoder.decode("").intern();
      String appIdKey = StringDecoder.decode("").intern();
      String messageIdKey = StringDecoder.decode("").intern();
      String taskIdKey = StringDecoder.decode("").intern();
      String actionKey = StringDecoder.decode("").intern();

      try {
         if(config.has(actionKey) && config.getString(actionKey).equals(StringDecoder.decode("").intern())) {
            String taskId = config.getString(taskIdKey);
            String messageId = config.getString(messageIdKey);
            String appId = config.getString(appIdKey);
            String appVersion = config.getString(appVersionKey);
            // getLong throws when the time field is absent or not numeric, which aborts both the
            // in-process message and the broadcast.
            long timestamp = config.getLong(timeKey);
            DebugLog.log(StringDecoder.decode("").intern() + taskId + StringDecoder.decode("").intern() + messageId + StringDecoder.decode("").intern() + appId);
            long adjustedTimestamp = timestamp;
            CoreMessenger messenger = CoreMessenger.getInstance();
            // A null current task id, or a different one, skips the in-process message but not the
            // broadcast.
            if(CoreConfig.currentTaskId != null && CoreConfig.currentTaskId.equals(taskId)) {
               Bundle args = new Bundle();
               // actionKey is reused as the bundle key: here it carries command code 10010, while
               // the payload and the broadcast below carry 10006.
               args.putInt(actionKey, 10010);
               args.putSerializable(StringDecoder.decode("").intern(), new FeedbackCmdMessage(messageId, appId, appVersion, timestamp, 10006));
               messenger.sendMessage(args);
               adjustedTimestamp = timestamp;
            }

            Intent feedbackIntent = CoreMessenger.createBroadcastIntent();
            Bundle feedbackBundle = new Bundle();
            feedbackBundle.putInt(actionKey, 10006);
            feedbackBundle.putString(taskIdKey, taskId);
            feedbackBundle.putString(messageIdKey, messageId);
            feedbackBundle.putString(appIdKey, appId);
            feedbackBundle.putString(appVersionKey, appVersion);
            feedbackBundle.putLong(timeKey, adjustedTimestamp);
            feedbackIntent.putExtras(feedbackBundle);
            // The broadcast goes out whether or not the messenger branch ran, as long as no field
            // lookup failed.
            CoreConfig.context.sendBroadcast(feedbackIntent);
         }
      } catch(Exception e) {
      }

      return true;
   }
}
