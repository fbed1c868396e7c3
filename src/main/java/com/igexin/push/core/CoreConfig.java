/*
 * Holds the push core's process-wide state as public static fields that other classes read and
 * write directly. The context has to be set before any code that calls into Android uses it, and
 * PushService.start sets it to the application context. updateSessionId keeps sessionId and
 * clientId in step. Apart from the AtomicBoolean and the ConcurrentHashMap of tasks, nothing here
 * locks.
 */
package com.igexin.push.core;

import android.content.Context;

import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.util.CryptoUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/** The SDK's process-wide state: what ConfigStore loads and saves, and the session's flags. */
public final class CoreConfig {

    private CoreConfig() {}

    /**
     * Null until PushService.start runs. CoreMessenger.receiver and MessageHandler.post check it
     * for null, but SettingsStore.prefs and PushActivityCache.start use it without a check.
     */
    public static Context context;

    public static String alias, appId, appKey, appKeySuffix, appVersion, boundSessionId, boundToken, channelId, clientId,
            configKey, currentTaskId, dataKey, defaultPackage, defaultValue, deviceId, deviceToken, expectedCallbackValue,
            forwardCallbackValue, extension, extraInfo, extraKey, extraToken, extraValuePrimary, extraValueSecondary, fileKey,
            imageDir, installId, installSeed, lastClientId, launchExtra, location, logPrefix, moduleName, pendingFilePath,
            pushMode, pushToken, region, sdkName, sdkVersion, serviceName, status, syncKeyPrimary, syncKeySecondary,
            tagValueAppend, tagValueReplace, taskTag, urlSuffix, infoFilePath, infoTag, dataFilePath;

    public static long sessionId, appLastTime, bindStartTime, boundTimestamp, backoffMillis, checkTime, delayInterval, interval,
            lastAck, lastBatchTime, lastFeedbackTime, lastIdcConfigTime, lastSyncTime, lastTime, networkCheckDelay,
            reconnectDelay, reportTime, startupTaskTime, syncTime, cachedValue, debugUntil, lastRecordTime;

    public static int count, feedbackCount, frequentCheckCount, retries, powerState, screenState, wifiState;

    public static boolean allowSend, configConfirmed, enabled, initDone, needsSync, networkAvailable, networkCheckScheduled,
            offline, paused, pushActive, pushEnabled, running, sdkStarted, startupScheduled, synced, debugEnabled;

    /** the local AES key (CryptoUtil) */
    public static byte[] cachedKey;
    /** mask of the client id kept in the record file */
    public static byte[] xorMask = new byte[0];

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * A plain HashMap, so callers on different threads must coordinate their own access.
     */
    public static final Map<String, Long> feedbackMap = new HashMap<>();
    public static final Map<String, Integer> notificationIds = new HashMap<>();
    /**
     * Keyed by PushActionHandler.combine(taskId, messageId), which is the key
     * PushService.dispatchAction looks a task up by.
     */
    public static final Map<String, PushTaskBean> tasks = new ConcurrentHashMap<>();

    /** sets the session id and the client id made from it */
    public static void updateSessionId(long id) {
        sessionId = id;
        // A session id of 0 clears the client id. Any other id has the bytes of its decimal text,
        // in the platform default charset, passed to CryptoUtil.toHex. For example, 12 gives the
        // two bytes of the characters '1' and '2'.
        clientId = id == 0L ? null : CryptoUtil.toHex(String.valueOf(id).getBytes());
    }
}
