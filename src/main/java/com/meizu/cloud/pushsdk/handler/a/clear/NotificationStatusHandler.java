/*
 * Turns a status intent into a MessageRecord and reports its status and tag to statistics
 * services. extractEvent, reached through parseIntent, rebuilds a MessageV3 from separate string,
 * boolean and long extras. It wraps that message in a record and copies the status, tag and retry
 * count onto it. onBeforeHandle then chooses a StatUtils report by status code, and
 * showNotification sends the record's tag to NotificationReporter instead of displaying anything.
 * Both hooks cast their argument to MessageRecord, so both depend on what parseIntent returns.
 */
package com.meizu.cloud.pushsdk.handler.a.clear;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.intent.BaseMessageHandler;
import com.meizu.cloud.pushsdk.handler.message.model.MessageRecord;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.report.NotificationReporter;
import com.meizu.cloud.pushsdk.util.StatUtils;

public class NotificationStatusHandler extends BaseMessageHandler {

    public NotificationStatusHandler(Context context, MessageCallback callback) {
        super(context, callback);
    }

    @Override
    public int getType() {
        // 32 * 1024 = 32768, which is 2^15.
        return 32 * 1024;
    }

    @Override
    protected void showNotification(Object object, NotificationCallback callback) {
        MessageRecord messageRecord = (MessageRecord) object;
        reportNotificationStatus(messageRecord, callback);
    }

    protected void handleEvent(MessageRecord messageRecord){
        // Status codes map to reports as follows: 0 to receive-error, -1 to open, -2 to receive
        // and 1 to arrive, and any other value reports nothing. Because extractEvent uses 0 when
        // the status extra is missing, an intent without that extra is reported as a receive
        // error.
        int status = messageRecord.getStatus();
        String logTag = StringDecoder._se_v1("").intern();
        // 按记录的状态码选择上报接口
        switch (status){
            case 0:
                DebugLogger.e(logTag, StringDecoder._se_v1("").intern());
                // Each branch passes the same five message fields and the delayed-report interval,
                // and only the StatUtils method differs.
                StatUtils.reportReceiveError(getContext(),messageRecord.getMessage().getUploadDataPackageName(), messageRecord.getMessage().getDeviceId(),
                        messageRecord.getMessage().getTaskId(), messageRecord.getMessage().getSeqId(), messageRecord.getMessage().getPushTimestamp(),
                        messageRecord.getMessage().getDelayedReportMillis());
                break;
            case -1:
                DebugLogger.e(logTag, StringDecoder._se_v1("").intern());
                StatUtils.reportOpen(getContext(),messageRecord.getMessage().getUploadDataPackageName(), messageRecord.getMessage().getDeviceId(),
                        messageRecord.getMessage().getTaskId(), messageRecord.getMessage().getSeqId(), messageRecord.getMessage().getPushTimestamp(),
                        messageRecord.getMessage().getDelayedReportMillis());
                break;
            case -2:
                DebugLogger.e(logTag, StringDecoder._se_v1("").intern());
                StatUtils.reportReceive(getContext(),messageRecord.getMessage().getUploadDataPackageName(), messageRecord.getMessage().getDeviceId(),
                        messageRecord.getMessage().getTaskId(), messageRecord.getMessage().getSeqId(), messageRecord.getMessage().getPushTimestamp(),
                        messageRecord.getMessage().getDelayedReportMillis());
                break;
            case 1:
                DebugLogger.e(logTag, StringDecoder._se_v1("").intern());
                StatUtils.reportArrive(getContext(),messageRecord.getMessage().getUploadDataPackageName(), messageRecord.getMessage().getDeviceId(),
                        messageRecord.getMessage().getTaskId(), messageRecord.getMessage().getSeqId(), messageRecord.getMessage().getPushTimestamp(),
                        messageRecord.getMessage().getDelayedReportMillis());
                break;
            default:
                break;
        }
    }

    protected void reportNotificationStatus(MessageRecord messageRecord,NotificationCallback callback){
        // String concatenation turns a null tag into the text "null" here, so logging does not
        // fail on it.
        String desc = StringDecoder._se_v1("").intern()+messageRecord.getTag();
        DebugLogger.e(StringDecoder._se_v1("").intern(), desc);
        // Only the upload package name and the tag are reported on this path, and status and
        // retries are not read.
        NotificationReporter.report(getContext(),
                messageRecord.getMessage().getUploadDataPackageName(),
                messageRecord.getTag());
    }

    @Override
    public boolean canHandle(Intent intent){
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        // A null action makes equals return false, so intents without an action are rejected.
        if(StringDecoder._se_v1("").intern().equals(action)){
            String body = getMessageBody(intent);
            if(StringDecoder._se_v1("").intern().equals(body)){
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return extractEvent(intent);
    }

    @Override
    protected void onBeforeHandle(Object object) {
        handleEvent((MessageRecord) object);
    }

    protected MessageRecord extractEvent(Intent intent){
        // Any missing string extra comes back as null and is passed unchanged into the log line
        // and into MessageV3.parse.
        String messageBody = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String uploadDataPackageName = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String taskID = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String seqID = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String messageID = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String appIcon = intent.getStringExtra(StringDecoder._se_v1("").intern());
        // A missing flag defaults to false, and a missing timestamp defaults to 0.
        boolean showBigPicOnMobile = intent.getBooleanExtra(StringDecoder._se_v1("").intern(), false);
        long pushTimestamp = intent.getLongExtra(StringDecoder._se_v1("").intern(),0);
        // Used only for the info log below: it joins the upload package, task ID, sequence ID and
        // body, with decoded strings between them.
        String packageName = StringDecoder._se_v1("").intern()+uploadDataPackageName+StringDecoder._se_v1("").intern()+taskID
                +StringDecoder._se_v1("").intern()+seqID
                +StringDecoder._se_v1("").intern()+messageBody;
        DebugLogger.i(StringDecoder._se_v1("").intern(), packageName);
        // The receiving app's own package name goes first, kept apart from the upload-data package
        // read from the intent.
        MessageV3 message = MessageV3.parse(getContext().getPackageName(), messageBody, messageID,
                seqID, uploadDataPackageName, taskID, appIcon, showBigPicOnMobile, pushTimestamp);
        MessageRecord record = new MessageRecord(message);
        /*同时把状态带过来*/
        String tag = intent.getStringExtra(StringDecoder._se_v1("").intern());
        int status = intent.getIntExtra(StringDecoder._se_v1("").intern(), 0);
        // Retries default to 0 when the extra is absent, and the value is stored on the record but
        // never read by this handler.
        int retries = intent.getIntExtra(StringDecoder._se_v1("").intern(), 0);
        record.setStatus(status);
        record.setTag(tag);
        record.setRetries(retries);
        return record;
    }
}
