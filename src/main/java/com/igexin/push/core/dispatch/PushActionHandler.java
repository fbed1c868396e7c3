/*
 * Routes work for a push client: static entry points act on intents and bundles from the host app,
 * a table maps server command types to action objects, and the PushCallback methods react to
 * incoming messages, connection failures and disconnects. Most upstream paths build a JSON body,
 * store it in TaskCache as a TaskRecord and wrap it in an UpMessage that the session's
 * PushController sends, and resendPendingMessages later resends one due cached record per call.
 * Shared state lives in static fields of CoreConfig and ConfigFlags, with counters and times
 * persisted through ConfigStore. The handler table is filled only when getInstance first builds
 * the singleton.
 */
package com.igexin.push.core.dispatch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.sdk.AssistPushManager;
import com.igexin.log.DebugLog;
import com.igexin.log.client.LogServiceClient;
import com.igexin.scheduler.Task;
import com.igexin.scheduler.TaskQueue;
import com.igexin.codec.TaskExecutor;
import com.igexin.b.socket.task.SocketConnectTask;
import com.igexin.b.socket.task.ConnectionManager;
import com.igexin.base.util.PreferenceUtils;
import com.igexin.push.config.ConfigFlags;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.DeviceConfigTask;
import com.igexin.push.config.NetworkConfigTask;
import com.igexin.push.d.PushCallback;
import com.igexin.push.d.PushController;
import com.igexin.push.core.AppContext;
import com.igexin.push.core.ChannelManager;
import com.igexin.push.core.ClientSession;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.MessageHandler;
import com.igexin.push.core.PushService;
import com.igexin.push.core.RetryDispatcher;
import com.igexin.push.core.StateMachine;
import com.igexin.push.core.config.ClientInfo;
import com.igexin.push.core.config.TaskRecord;
import com.igexin.push.core.dispatch.action.FeedbackAction;
import com.igexin.push.core.handler.BindAction;
import com.igexin.push.core.handler.HeartbeatAction;
import com.igexin.push.core.handler.ResetAction;
import com.igexin.push.core.handler.SessionAction;
import com.igexin.push.core.dispatch.handler.StartupAction;
import com.igexin.push.core.dispatch.handler.SyncAction;
import com.igexin.push.core.settings.SettingsStore;
import com.igexin.push.core.config2.ConfigStore;
import com.igexin.push.core.config2.TaskCache;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.packet.PacketCodec;
import com.igexin.push.protocol.event.ConnectFailedEvent;
import com.igexin.push.protocol.event.DisconnectedEvent;
import com.igexin.push.protocol.ActionPayload;
import com.igexin.push.protocol.BaseMessage;
import com.igexin.push.protocol.ClientPacket;
import com.igexin.push.protocol.ConfigPayload;
import com.igexin.push.protocol.HeartbeatPayload;
import com.igexin.push.protocol.message.PlainMessage;
import com.igexin.push.protocol.UpMessage;
import com.igexin.push.protocol.ReportPayload;
import com.igexin.push.protocol.TimeSyncMessage;
import com.igexin.push.connect.RouteState;
import com.igexin.push.connect.XfrManager;
import com.igexin.push.task.Job;
import com.igexin.push.schedule.JobScheduler;
import com.igexin.push.task.NetworkCheckTask;
import com.igexin.push.task.StartupTask;
import com.igexin.push.util.CommandUtils;
import com.igexin.push.util.CryptoHelper;
import com.igexin.push.util.DeviceInfoUtils;
import com.igexin.push.util.FileStore;
import com.igexin.push.util.PrefStore;
import com.igexin.push.util.PushChecks;
import com.igexin.sdk.main.FeedbackImpl;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as a BaseAction and as the PushCallback that receives decoded messages and connection
 * events; nearly all of its logic is static and works on the process-wide CoreConfig state rather
 * than on instance fields.
 */
public class PushActionHandler extends BaseAction implements PushCallback {
    private static final String EMPTY_TAG = "";

    /**
     * Keyed by BaseMessage.commandType; handleCommand gets null for any type not put here and then
     * runs no action for that message. Static, yet assigned in the constructor, so it stays null
     * until getInstance has run once.
     */
    private static SparseArray<BaseAction> handlers;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built handler
     * and its table to other threads.
     */
    private static volatile PushActionHandler instance;

    /**
     * Each key is a command type code compared with BaseMessage.commandType; seven codes are
     * registered, and a repeated put for one key would replace the earlier action.
     */
    private PushActionHandler() {
        handlers = new SparseArray<>();
        handlers.put(0, new HeartbeatAction());
        handlers.put(5, new StartupAction());
        handlers.put(37, new SyncAction());
        handlers.put(9, new BindAction());
        handlers.put(20, new SessionAction());
        handlers.put(26, new FeedbackAction());
        handlers.put(97, new ResetAction());
    }

    /**
     * Delegates to the component registry; the name of the returned class is compared with
     * ChannelManager.DEFAULT_CHANNEL in handleIntent and reportDeviceInfo.
     */
    public static Class getServiceClass(Context context) {
        return AppContext.ComponentRegistry.getInstance().getServiceClass(context);
    }

    /**
     * Joins the two parts with a separator from StringDecoder; Java string concatenation turns a
     * null part into the text "null" rather than failing.
     */
    public static String combine(String topic, String messageId) {
        return topic + StringDecoder._se_v1("").intern() + messageId;
    }

    /**
     * Handles a start-style intent: marks the session uninitialized, captures the launch extra,
     * flushes pending messages while connected, then keeps the stored service-class file in step
     * with the service class in use.
     */
    public static void handleIntent(Intent intent) {
        DebugLog.logf(StringDecoder._se_v1("").intern(), new Object[0]);

        // A null intent returns before any shared state is touched.
        if (null == intent) {
            return;
        }

        // Cleared here, whereas handleToggleIntent sets the same flag to true for an enabling
        // intent.
        ClientSession.Holder.getInstance().setInitialized(false);

        String key1 = StringDecoder._se_v1("").intern();

        // An absent extra gives an empty string.
        CoreConfig.launchExtra = intent.hasExtra(key1) ?
                intent.getStringExtra(key1) : "";
        // Reset first and raised again only while running, so a stopped client leaves this call
        // with needsSync false.
        CoreConfig.needsSync = false;

        if (CoreConfig.running) {
            MessageHandler.getInstance().flushPending();
            CoreConfig.needsSync = true;
        }

        // Store the encoded service class name, or delete the file when the default service is in use
        if (PrefStore.isEnabled(CoreConfig.context) && CoreConfig.pendingFilePath != null) {
            String serviceClass = getServiceClass(CoreConfig.context).getName();

            // A non-default service class name is encoded and written to pendingFilePath; when
            // PreferenceUtils.encodeBytes returns null nothing is written and any older file
            // stays.
            if (!ChannelManager.DEFAULT_CHANNEL.equals(serviceClass)) {
                byte[] b = PreferenceUtils.encodeBytes(serviceClass.getBytes());

                if (b != null) {
                    FileStore.writeBytes(b, CoreConfig.pendingFilePath, false);
                }
            } else {
                File file = new File(CoreConfig.pendingFilePath);

                // File.delete returns false for a missing file, so the log line appears only when
                // a file was actually removed.
                if (file.delete()) {
                    DebugLog.log(StringDecoder._se_v1("").intern() + CoreConfig.pendingFilePath
                            + StringDecoder._se_v1("").intern());
                }
            }
        }
    }

    /**
     * Runs one named action from a bundle. RetryDispatcher.clearPending is called first, even when
     * the action then turns out to be missing and nothing else happens.
     */
    public static void dispatchBundle(Bundle bundle) {
        RetryDispatcher.clearPending();

        String actionKey = StringDecoder._se_v1("").intern();
        String action = bundle.getString(actionKey);

        DebugLog.log(StringDecoder._se_v1("").intern() + String.valueOf(action));

        // A null or empty action ends the call right after the pending clear.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // Map the action name to a case index
        int index = -1;
        // Two-stage string match: the hash code picks a candidate and equals confirms it, so an
        // action whose hash matches but text differs keeps index -1 and reaches the default
        // branch, which does nothing.
        switch (action.hashCode()) {
            case -957964269:
                if (action.equals(StringDecoder._se_v1("").intern())) {
                    index = 0;
                }
                break;
            case -908867308:
                if (action.equals(StringDecoder._se_v1("").intern())) {
                    index = 1;
                }
                break;
            case -905799720:
                if (action.equals(StringDecoder._se_v1("").intern())) {
                    index = 2;
                }
                break;
            case -889524838:
                if (action.equals(StringDecoder._se_v1("").intern())) {
                    index = 3;
                }
                break;
            case -850755092:
                if (action.equals(StringDecoder._se_v1("").intern())) {
                    index = 4;
                }
                break;
            case -344351336:
                if (action.equals(StringDecoder._se_v1("").intern())) {
                    index = 5;
                }
                break;
            case 495464132:
                if (action.equals(StringDecoder._se_v1("").intern())) {
                    index = 6;
                }
                break;
            case 539767084:
                if (action.equals(StringDecoder._se_v1("").intern())) {
                    index = 7;
                }
                break;
            case 691453791:
                if (action.equals(StringDecoder._se_v1("").intern())) {
                    index = 8;
                }
                break;
            case 999002527:
                if (action.equals(StringDecoder._se_v1("").intern())) {
                    index = 9;
                }
                break;
            case 1841202202:
                if (action.equals(StringDecoder._se_v1("").intern())) {
                    index = 10;
                }
                break;
            default:
                break;
        }

        // Keys are fetched once here and shared by several cases below, for example actionKey,
        // timeKey and clientIdKey in both JSON uploads.
        String clientIdKey = StringDecoder._se_v1("").intern();
        String timeKey = StringDecoder._se_v1("").intern();
        String limitErrorCode = StringDecoder._se_v1("").intern();
        String limitLogSuffix = StringDecoder._se_v1("").intern();
        String errorLogPrefix = StringDecoder._se_v1("").intern();
        String dateFormat = StringDecoder._se_v1("").intern();
        String noClientErrorCode = StringDecoder._se_v1("").intern();
        String paramKey = StringDecoder._se_v1("").intern();
        String taskIdKey = StringDecoder._se_v1("").intern();
        String noClientLogSuffix = StringDecoder._se_v1("").intern();
        String tagKey = StringDecoder._se_v1("").intern();
        String messageIdKey = StringDecoder._se_v1("").intern();

        switch (index) {
            // Feedback request with two limits: at most one accepted call per 1000 ms, and fewer
            // than 100 accepted calls per day, where a day changes whenever the formatted date
            // differs from CoreConfig.status.
            case 0: {
                String taskId = bundle.getString(taskIdKey);
                String messageId = bundle.getString(messageIdKey);

                DebugLog.logf(StringDecoder._se_v1("").intern(), new Object[0]);

                boolean empty = TextUtils.isEmpty(CoreConfig.clientId);
                String failLogPrefix = StringDecoder._se_v1("").intern();

                // Without a client id the failure is logged with the task id and reported for the
                // message id with noClientErrorCode.
                if (empty) {
                    LogServiceClient.getInstance().log(failLogPrefix + taskId + noClientLogSuffix);
                    MessageHandler.getInstance().sendFailure(messageId, noClientErrorCode);
                    return;
                }

                long cur = System.currentTimeMillis();

                // Example: lastFeedbackTime 10000 and now 10800 gives 800, not over 1000, so the
                // call only logs and breaks without reporting any failure.
                if (cur - CoreConfig.lastFeedbackTime > 1000L) {
                    String curDateStr = new SimpleDateFormat(dateFormat, Locale.getDefault())
                            .format(new Date(cur));

                    // A new date string restarts the daily counter at 0 and stores the new date,
                    // so the first call of a day is checked against a fresh count.
                    if (!curDateStr.equals(CoreConfig.status)) {
                        ConfigStore.getInstance().setStatus(curDateStr);
                        ConfigStore.getInstance().setCount(0);
                    }

                    DebugLog.log(StringDecoder._se_v1("").intern() + CoreConfig.count);

                    // Example: a count of 99 is accepted and written as 100; the next call finds
                    // 100, not under 100, and sends a failure with limitErrorCode instead.
                    if (CoreConfig.count < 100) {
                        DebugLog.logf(StringDecoder._se_v1("").intern(), new Object[0]);
                        // Only accepted calls move lastFeedbackTime, so rejected ones do not push
                        // the 1000 ms window forward.
                        CoreConfig.lastFeedbackTime = cur;
                        ConfigStore.getInstance().setCount(CoreConfig.count + 1);
                        RetryDispatcher.retry(taskId, messageId, false, true);
                        return;
                    }
                    DebugLog.logf(StringDecoder._se_v1("").intern(), new Object[0]);
                    LogServiceClient.getInstance().log(failLogPrefix + taskId + limitLogSuffix);
                    MessageHandler.getInstance().sendFailure(messageId, limitErrorCode);
                    return;
                }
                DebugLog.logf(StringDecoder._se_v1("").intern(), new Object[0]);
                break;
            }
            case 1: {
                // Passes an int from the bundle straight to CommandUtils.execute with its flag set
                // to true.
                CommandUtils.execute(bundle.getInt(StringDecoder._se_v1("").intern()), true);
                break;
            }
            case 2: {
                // Stat report, only when enableStatReport is on; when it is off the case breaks
                // and nothing is sent.
                if (ConfigFlags.enableStatReport) {
                    String statKey = StringDecoder._se_v1("").intern();
                    String stat = bundle.getString(statKey);
                    String msgId = bundle.getString(messageIdKey);

                    // Without a client id the message is acknowledged with a code from
                    // StringDecoder instead of being uploaded.
                    if (TextUtils.isEmpty(CoreConfig.clientId)) {
                        LogServiceClient.getInstance().log(StringDecoder._se_v1("").intern() + stat + noClientLogSuffix);
                        MessageHandler.getInstance().acknowledge(msgId, StringDecoder._se_v1("").intern());
                        return;
                    }

                    try {
                        long taskTime = System.currentTimeMillis();

                        JSONObject json = new JSONObject();

                        // If any put or the URL encoding throws, the remaining fields are skipped
                        // and the partial JSON is still cached and sent.
                        try {
                            json.put(actionKey, StringDecoder._se_v1("").intern());
                            json.put(timeKey, String.valueOf(taskTime));
                            json.put(clientIdKey, CoreConfig.clientId);
                            json.put(StringDecoder._se_v1("").intern(), CoreConfig.appId);
                            json.put(statKey, URLEncoder.encode(stat, StringDecoder._se_v1("").intern()));
                            json.put(messageIdKey, msgId);
                        } catch (Exception e) {
                        }

                        String jsonData = json.toString();
                        // The record's last field gets the send time only while running, otherwise
                        // 0.
                        long time = CoreConfig.running ? taskTime : 0L;

                        // Cached with type 2 before sending, so resendPendingMessages can send it
                        // again later if needed.
                        TaskCache.getInstance().addTask(new TaskRecord(taskTime, jsonData, (byte) 2, time));

                        UpMessage upMsg = new PlainMessage();
                        // Every UpMessage built in this class uses content flag 128.
                        upMsg.contentFlags = 128;
                        upMsg.text = StringDecoder._se_v1("").intern();
                        upMsg.content = jsonData;
                        ClientSession.Holder.getInstance().pushController.sendPacket(
                                StringDecoder._se_v1("").intern() + CoreConfig.clientId, upMsg, false);
                        DebugLog.log(StringDecoder._se_v1("").intern());
                    } catch (Exception e) {
                    }
                    return;
                }
                break;
            }
            // Notification variant of case 0 with the same 1000 ms gap and daily limit of 100, but
            // failures go through sendNotifyFailure and the retry passes true plus the retry flag
            // read from the bundle.
            case 3: {
                String taskId = bundle.getString(taskIdKey);
                String messageId = bundle.getString(messageIdKey);
                boolean retryOption = bundle.getBoolean(StringDecoder._se_v1("").intern());

                DebugLog.logf(StringDecoder._se_v1("").intern(), new Object[0]);

                boolean empty = TextUtils.isEmpty(CoreConfig.clientId);
                String failLogPrefix = StringDecoder._se_v1("").intern();

                if (empty) {
                    LogServiceClient.getInstance().log(failLogPrefix + taskId + noClientLogSuffix);
                    MessageHandler.getInstance().sendNotifyFailure(messageId, noClientErrorCode);
                    return;
                }

                if (!retryOption || !TextUtils.isEmpty(CoreConfig.clientId)) {
                    long cur = System.currentTimeMillis();

                    if (cur - CoreConfig.lastFeedbackTime > 1000L) {
                        String curDateStr = new SimpleDateFormat(dateFormat, Locale.getDefault())
                                .format(new Date(cur));

                        if (!curDateStr.equals(CoreConfig.status)) {
                            ConfigStore.getInstance().setStatus(curDateStr);
                            ConfigStore.getInstance().setCount(0);
                        }

                        if (CoreConfig.count < 100) {
                            DebugLog.logf(StringDecoder._se_v1("").intern(), new Object[0]);
                            CoreConfig.lastFeedbackTime = cur;
                            ConfigStore.getInstance().setCount(CoreConfig.count + 1);
                            RetryDispatcher.retry(taskId, messageId, true, retryOption);
                            return;
                        }
                        DebugLog.logf(StringDecoder._se_v1("").intern(), new Object[0]);
                        LogServiceClient.getInstance().log(failLogPrefix + taskId + limitLogSuffix);
                        MessageHandler.getInstance().sendNotifyFailure(messageId, limitErrorCode);
                        return;
                    }
                    DebugLog.logf(StringDecoder._se_v1("").intern(), new Object[0]);
                }
                // A call inside the 1000 ms window returns after the log without any failure
                // report.
                return;
            }
            // Turns push off: with a context it stores false under paramKey, clears paused and
            // needsSync, and stops the controller; AssistPushManager.turnOffPush runs in both
            // branches.
            case 4: {
                ClientSession session = ClientSession.Holder.getInstance();

                if (CoreConfig.context != null) {
                    SettingsStore.getInstance().put(paramKey, Boolean.FALSE);
                    CoreConfig.paused = false;
                    CoreConfig.needsSync = false;
                    session.pushController.stop();
                }
                AssistPushManager.getInstance().turnOffPush(CoreConfig.context);
                return;
            }
            // Expects a URI string whose host and paramKey query parameter are both non-empty; a
            // missing or empty value logs the raw string and returns.
            case 5: {
                String statusMsg = bundle.getString(StringDecoder._se_v1("").intern());

                if (!TextUtils.isEmpty(statusMsg)) {
                    try {
                        Uri uri = Uri.parse(statusMsg);
                        String domain = uri.getHost();
                        String msgIdForStatus = uri.getQueryParameter(paramKey);

                        if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(msgIdForStatus)) {
                            // With enableFeedback off the URI is parsed but no feedback is sent.
                            if (!ConfigFlags.enableFeedback) {
                                DebugLog.log(StringDecoder._se_v1("").intern());
                                return;
                            }

                            // Continues only when PushChecks.containsBlockedKeyword returns true
                            // for the host; a false result logs and returns.
                            if (!PushChecks.containsBlockedKeyword(domain)) {
                                DebugLog.log(StringDecoder._se_v1("").intern());
                                return;
                            }

                            DebugLog.log(StringDecoder._se_v1("").intern());

                            // Feedback uses a fixed task id from StringDecoder and the message id
                            // taken from the query parameter.
                            PushTaskBean bean = new PushTaskBean();
                            bean.setTaskId(StringDecoder._se_v1("").intern());
                            bean.setMessageId(msgIdForStatus);
                            bean.setAppid(CoreConfig.appId);
                            FeedbackImpl.getInstance().feedbackMessageAction(bean, StringDecoder._se_v1("").intern());
                            return;
                        }

                        DebugLog.log(StringDecoder._se_v1("").intern() + statusMsg + StringDecoder._se_v1("").intern());
                        return;
                    } catch (Exception e) {
                        DebugLog.log(errorLogPrefix + e.toString());
                        return;
                    }
                }
                return;
            }
            case 6: {
                // Silent window, only with enableSilentTime; missing bundle values default to 0,
                // and the same pair goes both to RetryDispatcher and to AssistPushManager.
                if (ConfigFlags.enableSilentTime) {
                    int startTime = bundle.getInt(StringDecoder._se_v1("").intern(), 0);
                    int endTime = bundle.getInt(StringDecoder._se_v1("").intern(), 0);

                    CoreConfig.context.getPackageName();

                    RetryDispatcher.setSilentWindow(startTime, endTime);
                    AssistPushManager.getInstance().setSilentTime(CoreConfig.context, startTime, endTime);
                    return;
                }
                break;
            }
            case 7: {
                // The interval is stored in ConfigFlags.networkInterval before a NetworkConfigTask
                // over the ConfigManager singleton is queued on TaskExecutor.
                if (ConfigFlags.enableNetworkConfig) {
                    int interval = bundle.getInt(StringDecoder._se_v1("").intern(), 0);

                    CoreConfig.context.getPackageName();

                    ConfigFlags.networkInterval = interval;

                    ConfigManager cm = ConfigManager.getInstance();
                    TaskExecutor.getInstance().execute(new NetworkConfigTask(cm), false, true);
                    return;
                }
                break;
            }
            // Log upload, only with enableUpload and a non-null client id; unlike other cases this
            // checks for null, not empty.
            case 8: {
                DebugLog.logf(StringDecoder._se_v1("").intern(), new Object[0]);
                if (ConfigFlags.enableUpload) {
                    String logName = bundle.getString(tagKey);
                    String dataKey = StringDecoder._se_v1("").intern();
                    byte[] logData = bundle.getByteArray(dataKey);

                    DebugLog.log(StringDecoder._se_v1("").intern() + logName + StringDecoder._se_v1("").intern());

                    if (CoreConfig.clientId != null) {
                        JSONObject jsonObj = new JSONObject();
                        long when = System.currentTimeMillis();

                        try {
                            jsonObj.put(actionKey, StringDecoder._se_v1("").intern());
                            jsonObj.put(timeKey, String.valueOf(when));
                            jsonObj.put(clientIdKey, CoreConfig.clientId);
                            jsonObj.put(StringDecoder._se_v1("").intern(), CoreConfig.appId);
                            jsonObj.put(tagKey, logName);
                            // The raw bytes go both into the JSON as Base64 text, since a
                            // TaskRecord holds only a string, and into upMsg.extra for this send.
                            jsonObj.put(dataKey, Base64.encodeToString(logData, 0));

                            String taskJson = jsonObj.toString();

                            // Cached with type 6 and the same time in both time fields.
                            TaskCache.getInstance().addTask(new TaskRecord(when, taskJson, (byte) 6, when));

                            UpMessage upMsg = new UpMessage();

                            upMsg.contentFlags = 128;
                            // The cast keeps only the low 32 bits of the millisecond time, for
                            // example (int) 4294967301L is 5, so packet ids wrap and can be
                            // negative.
                            upMsg.packetId = (int) when;
                            upMsg.text = CoreConfig.clientId;
                            upMsg.content = taskJson;
                            upMsg.extra = logData;
                            upMsg.tag = CoreConfig.clientId;

                            ClientSession.Holder.getInstance().pushController.sendPacket(
                                    StringDecoder._se_v1("").intern() + CoreConfig.clientId, upMsg, false);

                            if (logName != null && logName.startsWith(StringDecoder._se_v1("").intern())) {
                                DebugLog.log(StringDecoder._se_v1("").intern() + taskJson);
                            }
                            return;
                        } catch (Throwable ex) {
                            DebugLog.log(errorLogPrefix + ex.toString());
                            return;
                        }
                    }
                    return;
                }
                break;
            }
            case 9: {
                // Device config, only with enableDeviceConfig; the interval is stored in
                // ConfigFlags.deviceInterval and a DeviceConfigTask is queued on TaskExecutor.
                if (ConfigFlags.enableDeviceConfig) {
                    int devInterval = bundle.getInt(StringDecoder._se_v1("").intern(), 0);

                    CoreConfig.context.getPackageName();

                    ConfigFlags.deviceInterval = devInterval;

                    ConfigManager cm = ConfigManager.getInstance();
                    TaskExecutor.getInstance().execute(new DeviceConfigTask(cm), false, true);

                    if (CoreConfig.running) {
                        DebugLog.logf(StringDecoder._se_v1("").intern(), new Object[0]);

                        // Example: lastBatchTime 0 lets the first call sync and records the time;
                        // another call 3000 ms later is skipped since 3000 is not over 5000.
                        if (System.currentTimeMillis() - CoreConfig.lastBatchTime > 5000L) {
                            CoreConfig.lastBatchTime = System.currentTimeMillis();
                            // Going through getInstance also builds the singleton and its handler
                            // table if that has not happened yet.
                            getInstance().requestSync();
                        }
                    }
                    return;
                }
                break;
            }
            case 10: {
                // Deduplicated feedback: calls are accepted while feedbackCount is at most 200, so
                // counting from 0 up to 201 distinct reports pass before the case stops sending.
                if (ConfigFlags.enableDedupFeedback && CoreConfig.feedbackCount <= 200) {
                    String prefix = bundle.getString(tagKey);
                    String key4 = bundle.getString(StringDecoder._se_v1("").intern());
                    String reason = bundle.getString(StringDecoder._se_v1("").intern());
                    String separator = StringDecoder._se_v1("").intern();
                    // Null bundle strings become the text "null" here, so they still form a usable
                    // key.
                    String cacheKey = prefix + separator + key4 + separator + reason;
                    // Only the presence of a key is tested; the stored timestamp is never read in
                    // this method, so a key seen once is never reported again while it stays in
                    // the map.
                    if (CoreConfig.feedbackMap.get(cacheKey) == null) {
                        long feedbackTs = System.currentTimeMillis();

                        PushTaskBean bean = new PushTaskBean();
                        bean.setTaskId(prefix);
                        bean.setMessageId(key4);
                        bean.setAppid(CoreConfig.appId);
                        FeedbackImpl.getInstance().feedbackMessageAction(bean, reason);

                        // The counter grows only for new keys, so duplicates do not use up the
                        // limit.
                        CoreConfig.feedbackCount++;
                        CoreConfig.feedbackMap.put(cacheKey, feedbackTs);
                    }
                    return;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sends a two-field status JSON as a PlainMessage; unlike the stat report it is not stored in
     * TaskCache, so resendPendingMessages never sends it again.
     */
    public static void reportStatus(String statusPayload) {
        JSONObject reportJson = new JSONObject();

        try {
            reportJson.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            reportJson.put(StringDecoder._se_v1("").intern(), statusPayload);
        } catch (JSONException ex) {
        }

        String actionMsgData = reportJson.toString();
        UpMessage actionMsg = new PlainMessage();
        actionMsg.contentFlags = 128;
        actionMsg.packetId = (int) System.currentTimeMillis();
        actionMsg.text = StringDecoder._se_v1("").intern();
        actionMsg.content = actionMsgData;
        actionMsg.tag = CoreConfig.clientId;

        ClientSession.Holder.getInstance().pushController.sendPacket(
                StringDecoder._se_v1("").intern() + CoreConfig.clientId, actionMsg, false);
    }

    private static void sendCommand(String taskId, String messageId, String requestId, String cmdPayload) {
        MessageHandler.getInstance().sendCommand(taskId, messageId, requestId, cmdPayload);
    }

    /**
     * Returns whatever PushService.dispatchAction reports for the three values.
     */
    public static boolean forwardAction(String taskId, String requestId, String publicKey) {
        return PushService.getInstance().dispatchAction(taskId, requestId, publicKey);
    }

    private static boolean forwardFeedback(JSONObject feedbackMsg, PushTaskBean bean) {
        return PushService.getInstance().dispatchFeedback(feedbackMsg, bean);
    }

    /**
     * Acts only when the enable extra is present and true; an absent or false extra leaves all
     * state unchanged.
     */
    public static void handleToggleIntent(Intent intent) {
        if (null == intent) {
            return;
        }

        String enableKey = StringDecoder._se_v1("").intern();
        if (intent.hasExtra(enableKey)) {
            boolean enabled = intent.getBooleanExtra(enableKey, false);

            DebugLog.log(StringDecoder._se_v1("").intern() + String.valueOf(enabled));

            if (!enabled) {
                return;
            }

            // Sets the flag that handleIntent clears; unlike handleIntent this path touches
            // neither needsSync nor the service-class file.
            ClientSession.Holder.getInstance().setInitialized(true);

            String key1 = StringDecoder._se_v1("").intern();
            CoreConfig.launchExtra = intent.hasExtra(key1) ?
                    intent.getStringExtra(key1) : "";

            if (CoreConfig.running) {
                MessageHandler.getInstance().flushPending();
            }
        }
    }

    /**
     * Schedules a network check after a short random delay unless a backoff between 1 and 10000 ms
     * is already active.
     */
    public static void scheduleDelayedRetry(String source) {
        DebugLog.log(StringDecoder._se_v1("").intern() + String.valueOf(source));

        // Example: a backoff of 5000 returns early; 0 or 15000 goes on to schedule.
        if (CoreConfig.backoffMillis <= 10000L && CoreConfig.backoffMillis != 0L) {
            DebugLog.log(StringDecoder._se_v1("").intern() + CoreConfig.backoffMillis);
            return;
        }

        // Math.random is in [0, 1), so the delay is an int from 1000 to 1099 ms.
        int randomCore = (int) (Math.random() * 100.0 + 1000.0);
        DebugLog.log(StringDecoder._se_v1("").intern() + CoreConfig.backoffMillis
                + StringDecoder._se_v1("").intern() + randomCore);

        NetworkCheckTask.getInstance().scheduleDelayed((long) randomCore);
    }

    private static boolean shouldSkip() {
        return false;
    }

    /**
     * Compares the intent action with five strings from StringDecoder and runs only the first
     * match; any Throwable is logged and ends the call.
     */
    private static void handleSystemAction(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }

        try {
            String action = intent.getAction();
            if (StringDecoder._se_v1("").intern().equals(action)) {
                restartPush();
                return;
            }
            if (StringDecoder._se_v1("").intern().equals(action)) {
                PushService.getInstance().dispatchIntent(intent);
                return;
            }
            if (StringDecoder._se_v1("").intern().equals(action)) {
                // The job scheduler runs all jobs only when ConfigFlags.mode is nonzero.
                if (ConfigFlags.mode != 0) {
                    JobScheduler.getInstance().runAll();
                }
            } else if (StringDecoder._se_v1("").intern().equals(action)) {
                // Power state 1 restarts a running service and, from API level 26, also schedules
                // a delayed network check; the last branch only sets power state 0.
                CoreConfig.powerState = 1;

                PushService.getInstance();
                if (PushService.isRunning()) {
                    PushService.getInstance().restart();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    scheduleDelayedRetry(StringDecoder._se_v1("").intern());
                }
            } else if (StringDecoder._se_v1("").intern().equals(action)) {
                CoreConfig.powerState = 0;
            }
        } catch (Throwable throwable) {
            DebugLog.log(StringDecoder._se_v1("").intern() + throwable.toString());
        }
    }

    /**
     * Double-checked locking: the first test avoids locking on later calls, and the second test
     * inside the lock stops two threads from both building the instance.
     */
    public static PushActionHandler getInstance() {
        if (instance == null) {
            synchronized (PushActionHandler.class) {
                if (instance == null) {
                    instance = new PushActionHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Checks the connection first, then restarts PushService only when isRunning reports true.
     */
    public static void restartPush() {
        ClientSession.Holder.getInstance();
        PushController.checkConnection();

        PushService.getInstance();
        if (PushService.isRunning()) {
            DebugLog.logf(StringDecoder._se_v1("").intern(), new Object[0]);
            PushService.getInstance().restart();
        }
    }

    /**
     * Returns the int result of sendPacket for an ActionPayload sent with the third flag true,
     * unlike the other sends here, which pass false.
     */
    public static int requestSync() {
        DebugLog.logf(StringDecoder._se_v1("").intern(), new Object[0]);
        return ClientSession.Holder.getInstance().pushController.sendPacket(StringDecoder._se_v1("").intern() + CoreConfig.clientId, new ActionPayload(), true);
    }

    /**
     * Resends at most one cached record per call: the first record that is under the retry limit
     * and due is rebuilt, marked and sent, then the method returns.
     */
    public static void resendPendingMessages() {
        String extraKey = StringDecoder._se_v1("").intern();
        try {
            for (TaskRecord record : TaskCache.getInstance().tasks) {
                // Example: with maxRetry 3, records with retryCount 2 or more are skipped and stay
                // in the cache untouched.
                if (record.retryCount >= ConfigFlags.maxRetry - 1) {
                    DebugLog.log(StringDecoder._se_v1("").intern()
                            + record.retryCount + StringDecoder._se_v1("").intern() + record.id);
                    continue;
                }

                // Resend only once 20 s have passed since the last send
                if (record.timestamp + 20000L <= System.currentTimeMillis()) {
                    long now = System.currentTimeMillis();
                    JSONObject json = new JSONObject(record.content);

                    UpMessage upMsg = new UpMessage();
                    upMsg.contentFlags = 128;
                    upMsg.packetId = (int) now;
                    upMsg.text = StringDecoder._se_v1("").intern();

                    // A Base64 field is decoded back into extra and removed from the JSON, so the
                    // bytes travel once as binary rather than also as text.
                    if (json.has(extraKey)) {
                        byte source[] = json.optString(extraKey).getBytes();
                        byte target[] = Base64.decode(source, 0);
                        upMsg.extra = target;

                        json.remove(extraKey);
                    }

                    upMsg.content = json.toString();
                    upMsg.tag = CoreConfig.clientId;

                    DebugLog.log(StringDecoder._se_v1("").intern() + record.content);

                    TaskCache cache = TaskCache.getInstance();
                    long recordId = record.id;
                    long retryTime = System.currentTimeMillis();
                    // The record is updated with the current time before sending, so a send that
                    // throws still leaves the record marked.
                    cache.updateRecord(recordId, retryTime);

                    ClientSession.Holder.getInstance().pushController.sendPacket(
                            StringDecoder._se_v1("").intern() + CoreConfig.clientId, upMsg, false);
                    return;
                }
            }
        } catch (Throwable ex) {
            DebugLog.log(StringDecoder._se_v1("").intern() + ex.toString());
        }
    }

    /**
     * Sends a two-field heartbeat JSON carrying its own timestamp; it is not stored in TaskCache.
     */
    public static void sendHeartbeat() {
        long heartbeatTs = System.currentTimeMillis();

        JSONObject hbJson = new JSONObject();
        try {
            hbJson.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            hbJson.put(StringDecoder._se_v1("").intern(), String.valueOf(heartbeatTs));
        } catch (JSONException ex) {
        }

        String heartbeatData = hbJson.toString();
        UpMessage heartbeatMsg = new UpMessage();
        heartbeatMsg.contentFlags = 128;
        heartbeatMsg.packetId = (int) heartbeatTs;
        heartbeatMsg.text = StringDecoder._se_v1("").intern();
        heartbeatMsg.content = heartbeatData;
        heartbeatMsg.tag = CoreConfig.clientId;
        ClientSession.Holder.getInstance().pushController.sendPacket(
                StringDecoder._se_v1("").intern() + CoreConfig.clientId, heartbeatMsg, false);

        DebugLog.logf(StringDecoder._se_v1("").intern(), new Object[0]);
    }

    /**
     * Deletes log files in the directory whose name carries a date more than 6 days away from
     * today.
     */
    public static void deleteOldLogs() {
        String logDir = StringDecoder._se_v1("").intern();
        File dir = new File(logDir);
        if (!dir.exists()) {
            return;
        }

        String[] children = dir.list();

        if (children == null) {
            return;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault());
        String curDateStr = sdf.format(new Date());

        String key2 = CoreConfig.logPrefix;

        // A null CoreConfig.logPrefix falls back to a prefix from StringDecoder.
        if (key2 == null) {
            key2 = StringDecoder._se_v1("").intern();
        }

        for (String child : children) {
            int childLen = child.length();

            // Names must be prefix plus one separator, a 10-character date and a 4-character
            // ending; for a 5-character prefix a 20-character name passes, since 20 > 19 and
            // substring(0, 5) must equal the prefix.
            if (child.startsWith(key2)
                    && child.endsWith(StringDecoder._se_v1("").intern())
                    && childLen > key2.length() + 1 + 13) {
                String preLog = key2;

                if (preLog.equals(
                        child.substring(0, childLen - 1 - 13 - 1))) {
                    // Continuing the example, substring(6, 16) gives the 10 date characters parsed
                    // with sdf.
                    String cloName =
                            child.substring(key2.length() + 1, childLen - 1 - 3);
                    try {
                        Date date1 = sdf.parse(cloName);

                        Date date2 = sdf.parse(curDateStr);

                        // Whole days by integer division; Math.abs means dates in the future are
                        // deleted too, from 7 full days of difference on.
                        long diff = (date2.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24);
                        if (Math.abs(diff) > 6) {
                            String targetFileName = logDir + child;
                            File oldLog = new File(targetFileName);

                            if (oldLog.exists()) {
                                oldLog.delete();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public static void flushPendingData() {
        PushChecks.cleanUp();
    }

    /**
     * Does nothing while DebugLog is enabled; otherwise, once checkTime is in the past, the
     * feature is turned off through ConfigStore.setEnabled(false).
     */
    public static void checkSyncTimer() {
        if (DebugLog.enabled) {
            return;
        }
        if (CoreConfig.checkTime < System.currentTimeMillis()) {
            ConfigStore.getInstance().setEnabled(false);
        }
    }

    /**
     * Each flag takes the result of TaskExecutor.execute, so a task that was not accepted is tried
     * again on the next call, while an accepted one is not queued twice.
     */
    public static void registerReceivers() {
        if (!CoreConfig.startupScheduled) {
            CoreConfig.startupScheduled = TaskExecutor.getInstance().execute(StartupTask.getInstance(), false, true);
        }

        if (!CoreConfig.networkCheckScheduled) {
            CoreConfig.networkCheckScheduled = TaskExecutor.getInstance().execute(NetworkCheckTask.getInstance(), true, true);
        }

        // Session init runs on every call until initDone becomes true.
        if (!CoreConfig.initDone) {
            ClientSession.Holder.getInstance().init();
        }
    }

    @Override
    public final void onCreate() {
    }

    @Override
    public final boolean handleCommand(BaseMessage msg) {
        if (null != msg) {
            // The instance exists only through the private constructor, so the table is filled by
            // the time this method runs.
            BaseAction action = handlers.get(msg.commandType);

            if (msg instanceof ReportPayload
                    || msg instanceof TimeSyncMessage
                    || msg instanceof HeartbeatPayload
                    || msg instanceof ClientPacket
                    || msg instanceof ActionPayload
                    || msg instanceof ConfigPayload) {
                DebugLog.log(StringDecoder._se_v1("").intern() + msg.getClass().getName()
                        + StringDecoder._se_v1("").intern());
                ConnectionManager.getInstance().processQueue(msg.getClass().getName());
            }

            // These responses reset the backoff time and the stored routes
            if (msg instanceof TimeSyncMessage
                    || msg instanceof HeartbeatPayload
                    || msg instanceof ClientPacket) {
                // Backoff 0 makes scheduleDelayedRetry schedule again instead of skipping.
                CoreConfig.backoffMillis = 0L;
                XfrManager.getInstance().getCache().clearRoutes();
            }

            if (action != null) {
                action.handle(msg);
            }
            // Runs even when no action is registered for the command type.
            StartupTask.getInstance().scheduleNext();
            return true;
        }

        return false;
    }

    @Override
    public final boolean handleEvent(Object obj) {
        PushController controller = ClientSession.Holder.getInstance().pushController;

        if (obj instanceof BaseMessage && controller != null) {
            PushController.dispatch((BaseMessage) obj);
        } else if (obj instanceof ConnectFailedEvent) {
            DebugLog.logf(StringDecoder._se_v1("").intern(), new Object[0]);
            // The failed route is removed before refresh, so the refresh works on the routes
            // without it.
            XfrManager.getInstance().getCache().removeCurrentRoute();

            RouteState cache = XfrManager.getInstance().getCache();
            StateMachine.getInstance().transition(StateMachine.State.RECONNECT);
            cache.refresh();

            if (PushController.isNeedsInit()) {
                DebugLog.log(PushController.logTag + StringDecoder._se_v1("").intern());
            } else {
                DebugLog.log(PushController.logTag + StringDecoder._se_v1("").intern());
            }

            TaskQueue<Task> queue = TaskExecutor.getInstance().queue;

            if (queue != null) {
                // Queued connect attempts are cancelled before the connection is reset, so none is
                // left behind from the failed attempt.
                queue.cancelTasks(SocketConnectTask.class);
            }
            PushController.resetConnection(false);
        } else if (obj instanceof DisconnectedEvent) {
            DebugLog.logf(StringDecoder._se_v1("").intern(), new Object[0]);
            // Delivery stops only on the change from running to stopped, so a repeated disconnect
            // does not stop it again.
            if (CoreConfig.running) {
                CoreConfig.running = false;
                DebugLog.logf(StringDecoder._se_v1("").intern(), new Object[0]);
                MessageHandler.getInstance().stopDelivery();
            }

            // -1 clears the last seen packet sequence for the next connection.
            PacketCodec.lastSequence = -1;

            if (CoreConfig.offline) {
                DebugLog.log(PushController.logTag + StringDecoder._se_v1("").intern());
                LogServiceClient.getInstance().log(StringDecoder._se_v1("").intern());
            } else {
                // A heartbeat is scheduled only when not offline, CryptoHelper reports ready and
                // allowSend is on; each other case only logs why.
                if (CryptoHelper.isReady()) {
                    if (CoreConfig.allowSend) {
                        PushController.scheduleHeartbeat();
                    } else {
                        DebugLog.log(PushController.logTag + StringDecoder._se_v1("").intern());
                    }
                } else {
                    DebugLog.log(PushController.logTag + StringDecoder._se_v1("").intern());
                }
            }
        }
        return false;
    }

    @Override
    public final void stop() {
    }

    /**
     * Uploads device details at most six times per window: the retry count resets once more than
     * 24 hours pass since appLastTime, and scheduling is allowed while it is 5 or less.
     */
    public final void reportDeviceInfo() {
        try {
            long cur = System.currentTimeMillis();
            long last = CoreConfig.appLastTime;

            if (cur - last - 24 * 60 * 60 * 1000 > 0) {
                ConfigStore.getInstance().setRetries(0);
                ConfigStore.getInstance().setAppLastTime(System.currentTimeMillis());
            }

            // Example: retries 5 is allowed and written as 6; the next call sees 6 and does
            // nothing until the window resets.
            if (CoreConfig.retries <= 5) {
                ConfigStore.getInstance().setRetries(CoreConfig.retries + 1);

                TaskExecutor.getInstance().execute(new Job() {
                    private boolean firstRun = true;

                    @Override
                    public final void execute() {
                        // Runs on TaskExecutor before ClientInfo is built.
                        DeviceInfoUtils.refreshDeviceInfo();

                        try {
                            ClientInfo info = new ClientInfo();
                            long timeValue = info.timestamp;

                            JSONObject detailJson = new JSONObject();

                            // Null fields become empty strings or a StringDecoder default, since
                            // org.json put with a null value removes the key instead of storing
                            // it.
                            detailJson.put(StringDecoder._se_v1("").intern(),
                                    info.sdkVersion == null ? "" : info.sdkVersion);
                            detailJson.put(StringDecoder._se_v1("").intern(),
                                    info.appVersion == null ? "" : info.appVersion);
                            detailJson.put(StringDecoder._se_v1("").intern(),
                                    info.sdkName == null ? "" : info.sdkName);
                            detailJson.put(StringDecoder._se_v1("").intern(),
                                    info.moduleName == null ? StringDecoder._se_v1("").intern() : info.moduleName);
                            detailJson.put(StringDecoder._se_v1("").intern(),
                                    info.deviceId == null ? "" : info.deviceId);
                            detailJson.put(StringDecoder._se_v1("").intern(),
                                    info.appKey == null ? "" : info.appKey);
                            detailJson.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                            detailJson.put(StringDecoder._se_v1("").intern(),
                                    info.osVersion == null ? "" : info.osVersion);
                            detailJson.put(StringDecoder._se_v1("").intern(),
                                    StringDecoder._se_v1("").intern() + (info.region == null ? "" : info.region));
                            detailJson.put(StringDecoder._se_v1("").intern(),
                                    info.appId == null ? "" : info.appId);
                            detailJson.put(StringDecoder._se_v1("").intern(),
                                    info.serviceName == null ? StringDecoder._se_v1("").intern() : info.serviceName);
                            detailJson.put(StringDecoder._se_v1("").intern(),
                                    info.model == null ? StringDecoder._se_v1("").intern() : info.model);
                            detailJson.put(StringDecoder._se_v1("").intern(),
                                    info.deviceBrand == null ? "" : info.deviceBrand);
                            detailJson.put(StringDecoder._se_v1("").intern(), DeviceInfoUtils.getNetworkType());
                            detailJson.put(StringDecoder._se_v1("").intern(), DeviceInfoUtils.getSignal());
                            detailJson.put(StringDecoder._se_v1("").intern(), (TextUtils.isEmpty(info.token) ? "" : info.token));
                            detailJson.put(StringDecoder._se_v1("").intern(), CoreConfig.deviceToken == null ? "" : CoreConfig.deviceToken);

                            String name =
                                    getServiceClass(CoreConfig.context).getName();

                            // The service class name is added only when it is not the default
                            // channel.
                            if (!ChannelManager.DEFAULT_CHANNEL.equals(name)) {
                                detailJson.put(StringDecoder._se_v1("").intern(), name);
                            }

                            AppContext.ComponentRegistry.getInstance();
                            String str = AppContext.getPackageName(CoreConfig.context);
                            detailJson.put(StringDecoder._se_v1("").intern(), str);

                            detailJson.put(StringDecoder._se_v1("").intern(),
                                    PushChecks.isNotificationEnabled(CoreConfig.context) ? 1 : 0);
                            // replaceAll treats its first argument as a regular expression and
                            // removes every match from the encoded value.
                            detailJson.put(StringDecoder._se_v1("").intern(),
                                    PreferenceUtils.encode(CoreConfig.configKey, StringDecoder._se_v1("").intern())
                                            .replaceAll(StringDecoder._se_v1("").intern(), ""));

                            JSONObject json = new JSONObject();

                            json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                            json.put(StringDecoder._se_v1("").intern(), String.valueOf(info.timestamp));
                            json.put(StringDecoder._se_v1("").intern(), detailJson);

                            String jsonData = json.toString();

                            DebugLog.log(StringDecoder._se_v1("").intern() + jsonData);

                            TaskCache cache = TaskCache.getInstance();

                            // Only this path checks for a null cache before adding the type 5
                            // record.
                            if (cache != null) {
                                cache.addTask(new TaskRecord(timeValue, jsonData, (byte) 5, timeValue));
                            }

                            UpMessage upMsg = new UpMessage();
                            upMsg.contentFlags = 128;
                            upMsg.packetId = (int) timeValue;
                            upMsg.text = StringDecoder._se_v1("").intern();
                            upMsg.content = jsonData;
                            upMsg.tag = CoreConfig.clientId;

                            ClientSession.Holder.getInstance().pushController.sendPacket(
                                    StringDecoder._se_v1("").intern() + CoreConfig.clientId, upMsg, false);

                            // lastAck is written only when it differs from cachedValue.
                            if (!PreferenceUtils.isEqual(CoreConfig.lastAck, CoreConfig.cachedValue)) {
                                ConfigStore.getInstance().setLastAck(CoreConfig.cachedValue);
                            }
                        } catch (Throwable ex) {
                        }
                    }
                }, false, true);
            }
        } catch (Throwable ex) {
        }
    }
}
