/*
 * Keeps the push client's settings as numbered rows in one SQLite table and copies them into
 * static fields of CoreConfig. Each setter changes the CoreConfig field at once, then queues a
 * DbTask on TaskExecutor whose process() writes the row, so memory is updated before disk. Some
 * keys are stored as blobs encrypted under CoreConfig.dataKey and the rest as plain strings.
 * loadKey must run before any blob is read, because readBlob and load() decrypt with the key it
 * sets. After reading the rows, load() fills missing identifiers from FileStore or generates them,
 * then writes them back with the database it was given.
 */
package com.igexin.push.core.config2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.crypto.Rc4Cipher;
import com.igexin.log.DebugLog;
import com.igexin.codec.TaskExecutor;
import com.igexin.base.util.PreferenceUtils;
import com.igexin.push.database.DbTask;
import com.igexin.push.task.NetworkCheckTask;
import com.igexin.push.task.PollingTask;
import com.igexin.push.core.AppContext;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.rule.SessionState;
import com.igexin.push.util.CryptoHelper;
import com.igexin.push.util.DeviceInfoUtils;
import com.igexin.push.util.FileStore;

import java.util.Random;
import java.util.UUID;

/**
 * Single shared instance obtained through getInstance. The DbTable methods load, save and release
 * get the open database from their caller. The setters reach the database only inside the DbTask
 * bodies they queue.
 */
public class ConfigStore implements DbTable
{
    /**
     * Put in front of every log message written by this class.
     */
    public static final String LOG_PREFIX = "";

    /**
     * Row key numbers, one per stored setting. In load(), only the session id, install id, extra
     * token, client id, data key, both extra values, both tag values and both sync keys are read
     * as encrypted blobs. Every other key is read as text, so a key written with saveBlob must
     * also be added to the blob list in load().
     */
    private static final int KEY_TASK_TAG = 13;
    private static final int KEY_TRACKING = 40;
    private static final int KEY_INTERVAL = 8;
    private static final int KEY_EXTRA_VALUE_SECONDARY = 22;
    private static final int KEY_EXTRA_VALUE_PRIMARY = 23;
    private static final int KEY_INSTALL_ID = 14;
    private static final int KEY_PUSH_ACTIVE = 4;
    private static final int KEY_CLIENT_ID = 20;
    private static final int KEY_SESSION_ID = 1;
    private static final int KEY_TAG_VALUE_REPLACE = 30;
    private static final int KEY_SYNC_TIME = 32;
    private static final int KEY_STATUS = 17;
    private static final int KEY_CHECK_TIME = 16;
    private static final int KEY_PUSH_TOKEN = 46;
    private static final int KEY_CHANNEL_ID = 51;
    private static final int KEY_APP_LAST_TIME = 6;
    private static final int KEY_EXTENSION = 52;
    private static final int KEY_COUNT = 18;
    private static final int KEY_EXTRA_TOKEN = 19;
    private static final int KEY_LAST_ACK = 11;
    private static final int KEY_REPORT_TIME = 12;
    private static final int KEY_ALIAS = 2;
    private static final int KEY_DEVICE_ID = 3;
    private static final int KEY_TAG_VALUE_APPEND = 31;
    private static final int KEY_RETRIES = 47;
    private static final int KEY_APP_ID = 48;
    private static final int KEY_LAST_TIME = 21;
    private static final int KEY_ENABLED = 15;
    private static final int KEY_SYNC_KEY_SECONDARY = 49;
    private static final int KEY_SYNC_KEY_PRIMARY = 50;
    private static final int KEY_DATA_KEY = 25;

    /**
     * Declared volatile so the double-checked lock in getInstance gives other threads a fully
     * built object.
     */
    private static volatile ConfigStore instance;

    /**
     * loadSettings sets this flag and the end of load() consumes it. When set, load() rewrites the
     * data key, session id, client id and any non-empty string identifiers, then clears the flag.
     * It starts false, so a load() without a prior loadSettings skips that rewrite.
     */
    public boolean dirty;

    private ConfigStore()
    {
    }

    public static ConfigStore getInstance()
    {
        // The outer check skips the lock once the instance exists. The inner check, made under the
        // lock, stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (ConfigStore.class) {
                if (instance == null) {
                    instance = new ConfigStore();
                }
            }
        }
        return instance;
    }

    /**
     * Writes one key/value row through SQLiteDatabase.replace, which is INSERT OR REPLACE, so a
     * row that clashes on a unique constraint is overwritten rather than added. The bytes are
     * stored exactly as passed, so callers encrypt them first.
     */
    public static void saveBlob(SQLiteDatabase database, int key, byte[] value) {
        ContentValues values = new ContentValues();
        Integer num = key;
        values.put(StringDecoder._se_v1("").intern(), num);
        values.put(StringDecoder._se_v1("").intern(), value);
        database.replace(StringDecoder._se_v1("").intern(), (String) null, values);
    }

    /**
     * Applies a new session id, client id and alias in memory, then persists them through syncAll
     * and returns its result. The alias argument is used only when no alias is set yet, so an
     * existing alias is kept. The session id and client id are always overwritten.
     */
    private boolean updateSession(String clientId, String alias, long sessionId) {
        CoreConfig.sessionId = sessionId;
        if (TextUtils.isEmpty(CoreConfig.alias)) {
            CoreConfig.alias = alias;
        }
        CoreConfig.clientId = clientId;
        return syncAll();
    }

    /**
     * Text version of saveBlob with the same replace behaviour. The value is stored as text
     * without encryption.
     */
    static void saveString(SQLiteDatabase database, int key, String value) {
        ContentValues values = new ContentValues();
        Integer num = key;
        values.put(StringDecoder._se_v1("").intern(), num);
        values.put(StringDecoder._se_v1("").intern(), value);
        database.replace(StringDecoder._se_v1("").intern(), (String) null, values);
    }

    /**
     * Sets CoreConfig.dataKey, the key every blob row is decrypted with. The stored key row is
     * picked by a fixed where clause and argument. Any exception while reading or decrypting is
     * swallowed and leaves the field as it was before the call.
     */
    public static void loadKey(SQLiteDatabase database) {
        Cursor cursor = null;
        String column = StringDecoder._se_v1("").intern();
        try {
            cursor = database.query(StringDecoder._se_v1("").intern(), new String[]{column}, StringDecoder._se_v1("").intern(), new String[]{StringDecoder._se_v1("").intern()}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                byte[] blob = cursor.getBlob(cursor.getColumnIndex(column));
                // the stored data key is encrypted with a digest of the package name
                String password = PreferenceUtils.digest(CoreConfig.context.getPackageName());
                CoreConfig.dataKey = new String(Rc4Cipher.decrypt(blob, password));
            }
        } catch (Exception e) {
            // ignore
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Fallback when no stored key produced a value: the key becomes a digest of
        // CoreConfig.appKey, or of a fixed constant when appKey is null. load() later writes this
        // key back while dirty is set.
        if (CoreConfig.dataKey == null) {
            String dataKey = CoreConfig.appKey;
            if (CoreConfig.appKey == null) {
                dataKey = StringDecoder._se_v1("").intern();
            }
            CoreConfig.dataKey = PreferenceUtils.digest(dataKey);
        }
        DebugLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern());
    }

    /**
     * Reads the blob row for the given key and decrypts it with CoreConfig.dataKey, so loadKey
     * must have run first. The where clause is a fixed prefix with the key number appended as
     * text; for key 20 the text "20" is appended. Returns null when there is no row, the cursor is
     * empty or any step throws.
     */
    public static byte[] readBlob(SQLiteDatabase database, int key) {
        Cursor cursor = null;
        byte[] blob = null;
        String column = StringDecoder._se_v1("").intern();
        String where = StringDecoder._se_v1("").intern();
        try {
            cursor = database.query(StringDecoder._se_v1("").intern(), new String[]{column}, where.concat(String.valueOf(key)), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(cursor.getColumnIndex(column));
                blob = Rc4Cipher.decrypt(data, CoreConfig.dataKey);
            }
        } catch (Exception e) {
            // ignore
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return blob;
    }

    /**
     * Builds the where clause the same way as readBlob but returns the stored text without
     * decrypting it. Returns null when the row is missing or an exception is caught.
     */
    public static String readString(SQLiteDatabase database, int key) {
        Cursor cursor = null;
        String result = null;
        String column = StringDecoder._se_v1("").intern();
        String where = StringDecoder._se_v1("").intern();
        try {
            cursor = database.query(StringDecoder._se_v1("").intern(), new String[]{column}, where.concat(String.valueOf(key)), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex(column));
            }
        } catch (Exception e) {
            // ignore
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Marks dirty, loads the data key, then reads a subset of identifiers: session id, client id,
     * device id, alias, push token, app id and channel id. A row equal to the marker constant
     * becomes null, or 0 for the session id. A missing or empty row leaves the current CoreConfig
     * value unchanged.
     */
    private void loadSettings(SQLiteDatabase database) {
        this.dirty = true;
        loadKey(database);

        byte[] blobValue = readBlob(database, KEY_SESSION_ID);
        String defaultValue = StringDecoder._se_v1("").intern();
        if (blobValue != null) {
            try {
                String sessionStr = new String(blobValue);
                // If the session row does not parse as a long, the exception is ignored and the
                // previous sessionId stays. The log line runs either way.
                CoreConfig.sessionId = sessionStr.equals(defaultValue) ? 0L : Long.parseLong(sessionStr);
            } catch (Exception e) {
                // ignore
            }
            DebugLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + CoreConfig.sessionId);
        }

        // The client id goes into both clientId and lastClientId, so the two match right after
        // loading.
        blobValue = readBlob(database, KEY_CLIENT_ID);
        if (blobValue != null) {
            String sessionStr = new String(blobValue);
            if (sessionStr.equals(defaultValue)) {
                sessionStr = null;
            }
            CoreConfig.lastClientId = sessionStr;
            CoreConfig.clientId = sessionStr;
            DebugLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + CoreConfig.clientId);
        }

        // Empty text is skipped before the marker check, so only non-empty rows can change these
        // fields.
        String stringValue = readString(database, KEY_DEVICE_ID);
        if (!TextUtils.isEmpty(stringValue)) {
            stringValue = stringValue.equals(defaultValue) ? null : stringValue;
            CoreConfig.deviceId = stringValue;
        }

        stringValue = readString(database, KEY_ALIAS);
        if (!TextUtils.isEmpty(stringValue)) {
            stringValue = stringValue.equals(defaultValue) ? null : stringValue;
            CoreConfig.alias = stringValue;
        }

        stringValue = readString(database, KEY_PUSH_TOKEN);
        if (!TextUtils.isEmpty(stringValue)) {
            stringValue = stringValue.equals(defaultValue) ? null : stringValue;
            CoreConfig.pushToken = stringValue;
        }

        stringValue = readString(database, KEY_APP_ID);
        if (!TextUtils.isEmpty(stringValue)) {
            stringValue = stringValue.equals(defaultValue) ? null : stringValue;
            CoreConfig.appId = stringValue;
        }

        stringValue = readString(database, KEY_CHANNEL_ID);
        if (!TextUtils.isEmpty(stringValue)) {
            stringValue = stringValue.equals(defaultValue) ? null : stringValue;
            CoreConfig.channelId = stringValue;
        }
    }

    /**
     * Builds a new CoreConfig.deviceId. An app key longer than 8 characters is used as the base. A
     * null, empty or short key, for example one of exactly 8 characters, is replaced instead.
     * Below SDK 26 the replacement is a prefix plus the hardware id; on 26 and above it is a
     * prefix plus a digest of random digits, installSeed and a random UUID. The base is then
     * wrapped between two constants and followed by the current time in milliseconds.
     */
    public static void generateDeviceId() {
        String deviceId = CoreConfig.appKey;
        boolean empty = TextUtils.isEmpty(deviceId);
        String errorMessage = StringDecoder._se_v1("").intern();
        // without a usable app key the id is built from the hardware id or random data
        if (empty || deviceId.length() <= 8) {
            int sdkInt = Build.VERSION.SDK_INT;
            String prefix = StringDecoder._se_v1("").intern();
            if (sdkInt < 26) {
                StringBuilder sb = new StringBuilder(prefix);
                sb.append(DeviceInfoUtils.getHardwareId());
                deviceId = sb.toString();
            } else {
                try {
                    deviceId = new StringBuilder(prefix).append(PreferenceUtils.digest(randomDigits() + CoreConfig.installSeed + UUID.randomUUID())).toString();
                } catch (Throwable t) {
                    DebugLog.log(LOG_PREFIX + errorMessage + t.toString());
                    StringBuilder sb = new StringBuilder(prefix);
                    String randomDigits = randomDigits();
                    sb.append(randomDigits);
                    deviceId = sb.toString();
                }
            }
        }
        StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern());
        builder.append(deviceId);
        builder.append(StringDecoder._se_v1("").intern());
        builder.append(System.currentTimeMillis());
        CoreConfig.deviceId = builder.toString();
        // Limits the length: a result of 64 or more characters is cut to its first 62. A
        // 70-character id becomes 62 characters, while a 63-character id is kept whole.
        if (CoreConfig.deviceId.length() >= 64) {
            try {
                CoreConfig.deviceId = CoreConfig.deviceId.substring(0, 62);
            } catch (Throwable t) {
                DebugLog.log(LOG_PREFIX + errorMessage + t.toString());
            }
        }
    }

    /**
     * Loads only the alias. The marker constant clears it to null, and an empty or missing row
     * leaves it unchanged. loadChannelId, loadPushToken, loadAppId and loadDeviceId apply the same
     * rule to their own keys.
     */
    private static void loadAlias(SQLiteDatabase database) {
        String alias = readString(database, KEY_ALIAS);
        if (!TextUtils.isEmpty(alias)) {
            CoreConfig.alias = alias.equals(StringDecoder._se_v1("").intern()) ? null : alias;
        }
    }

    /**
     * Returns false and queues nothing when the interval is unchanged; otherwise returns the
     * result of execute. The task reads CoreConfig.interval when it runs, so if the value changes
     * again before then, the newer value is written.
     */
    private boolean updateInterval(long interval) {
        if (interval != CoreConfig.interval) {
            CoreConfig.interval = interval;
            return TaskExecutor.getInstance().execute(new DbTask(null) {
                @Override
                public final void process() {
                    ConfigStore.getInstance();
                    ConfigStore.saveString(database, KEY_INTERVAL, String.valueOf(CoreConfig.interval));
                }
            }, false, true);
        }
        return false;
    }

    private static void loadChannelId(SQLiteDatabase database) {
        String channelId = readString(database, KEY_CHANNEL_ID);
        if (!TextUtils.isEmpty(channelId)) {
            CoreConfig.channelId = channelId.equals(StringDecoder._se_v1("").intern()) ? null : channelId;
        }
    }

    /**
     * Uses the same change check as updateInterval, but returns true as soon as the field changes,
     * whatever execute returns.
     */
    public boolean updateReportTime(long reportTime) {
        if (CoreConfig.reportTime != reportTime) {
            CoreConfig.reportTime = reportTime;
            TaskExecutor.getInstance().execute(new DbTask(null) {
                @Override
                public final void process() {
                    ConfigStore.getInstance();
                    ConfigStore.saveString(database, KEY_REPORT_TIME, String.valueOf(CoreConfig.reportTime));
                }
            }, false, true);
            return true;
        }
        return false;
    }

    /**
     * Has no change check, so it always assigns and queues. The task writes the captured argument,
     * not the field's value at run time.
     */
    private boolean updateExtension(final String extension) {
        CoreConfig.extension = extension;
        return TaskExecutor.getInstance().execute(new DbTask(null) {
            @Override
            public final void process() {
                ConfigStore.getInstance();
                ConfigStore.saveString(database, KEY_EXTENSION, extension);
            }
        }, false, true);
    }

    /**
     * Queues the full snapshot in save(SQLiteDatabase) so it runs on the worker with the task's
     * database. ConfigStore.this selects the outer instance's save from inside the anonymous task.
     */
    public void save() {
        TaskExecutor.getInstance().execute(new DbTask(null) {
            @Override
            public final void process() {
                ConfigStore.this.save(database);
            }
        }, false, true);
    }

    private static void loadPushToken(SQLiteDatabase database) {
        String pushToken = readString(database, KEY_PUSH_TOKEN);
        if (!TextUtils.isEmpty(pushToken)) {
            CoreConfig.pushToken = pushToken.equals(StringDecoder._se_v1("").intern()) ? null : pushToken;
        }
    }

    /**
     * Change-checked in the same way as updateInterval, and stored as text.
     */
    private boolean updateCheckTime(long checkTime) {
        if (CoreConfig.checkTime != checkTime) {
            CoreConfig.checkTime = checkTime;
            return TaskExecutor.getInstance().execute(new DbTask(null) {
                @Override
                public final void process() {
                    ConfigStore.getInstance();
                    ConfigStore.saveString(database, KEY_CHECK_TIME, String.valueOf(CoreConfig.checkTime));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Encrypts the string's bytes, taken in the platform default charset, with
     * CryptoHelper.encryptData. The value must not be null, because getBytes is called on it.
     */
    private static byte[] encryptString(String value) {
        return CryptoHelper.encryptData(value.getBytes());
    }

    /**
     * Writes the info file, then saves the string file only when the stored string is missing or
     * at most 5 characters long. A 5-character value is rewritten and a 6-character one is kept.
     * It runs inside the task queued by syncAll.
     */
    private static void checkStorage() {
        FileStore.writeInfoFile();
        String s = FileStore.readStoredString();
        if (s == null || s.length() <= 5) {
            FileStore.saveStringToFile();
        }
    }

    private static void loadAppId(SQLiteDatabase database) {
        String appId = readString(database, KEY_APP_ID);
        if (!TextUtils.isEmpty(appId)) {
            CoreConfig.appId = appId.equals(StringDecoder._se_v1("").intern()) ? null : appId;
        }
    }

    /**
     * Change-checked like updateInterval; the task writes the sync time as text.
     */
    private boolean updateSyncTime(long syncTime) {
        if (CoreConfig.syncTime != syncTime) {
            CoreConfig.syncTime = syncTime;
            return TaskExecutor.getInstance().execute(new DbTask(null) {
                @Override
                public final void process() {
                    ConfigStore.getInstance();
                    ConfigStore.saveString(database, KEY_SYNC_TIME, String.valueOf(CoreConfig.syncTime));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Rejects a null or empty token with false. Otherwise there is no change check, and the token
     * is written as an encrypted blob, matching how load() treats its key.
     */
    private boolean updateExtraToken(String extraToken) {
        if (TextUtils.isEmpty(extraToken)) {
            return false;
        }
        CoreConfig.extraToken = extraToken;
        return TaskExecutor.getInstance().execute(new DbTask(null) {
            @Override
            public final void process() {
                ConfigStore.getInstance();
                String value = CoreConfig.extraToken;
                byte[] encoded = CryptoHelper.encryptData(value.getBytes());
                ConfigStore.saveBlob(database, KEY_EXTRA_TOKEN, encoded);
            }
        }, false, true);
    }

    /**
     * Produces exactly 15 characters, each a decimal digit from nextInt(10). The second Random is
     * seeded from a value drawn from the first.
     */
    private static String randomDigits() {
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        long seed = random.nextLong();
        long positiveSeed = Math.abs(seed);
        Random seededRandom = new Random(positiveSeed);
        int i = 0;
        int limit = 15;
        while (i < limit) {
            int digit = seededRandom.nextInt(10);
            sb.append(digit);
            i++;
        }
        return sb.toString();
    }

    /**
     * Loads only the device id, using the same marker rule as loadAlias.
     */
    private static void loadDeviceId(SQLiteDatabase database) {
        String deviceId = readString(database, KEY_DEVICE_ID);
        if (!TextUtils.isEmpty(deviceId)) {
            CoreConfig.deviceId = deviceId.equals(StringDecoder._se_v1("").intern()) ? null : deviceId;
        }
        deviceId = CoreConfig.deviceId;
    }

    /**
     * Has no change check. The task reads CoreConfig.channelId when it runs, not when this method
     * is called.
     */
    private boolean updateChannelId(String channelId) {
        CoreConfig.channelId = channelId;
        return TaskExecutor.getInstance().execute(new DbTask(null) {
            @Override
            public final void process() {
                ConfigStore.getInstance();
                String value = CoreConfig.channelId;
                ConfigStore.saveString(database, KEY_CHANNEL_ID, value);
            }
        }, false, true);
    }

    /**
     * Replaces the device identity. It logs the current client id, clears and regenerates
     * deviceId, and queues a save of the new value, which the task captures at this point. reset()
     * then zeroes the session and sets the client id to the marker. retries is set to 0 only in
     * memory, not through setRetries, and NetworkCheckTask's lastElapsedRealtime is set to the
     * current time.
     */
    private static void resetDeviceId() {
        DebugLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + CoreConfig.clientId);
        CoreConfig.deviceId = null;
        generateDeviceId();
        getInstance().saveDeviceIdAsync(CoreConfig.deviceId);
        getInstance().reset();
        CoreConfig.retries = 0;
        NetworkCheckTask.getInstance().lastElapsedRealtime = SystemClock.elapsedRealtime();
    }

    /**
     * Loads only the session id. A value that does not parse keeps the previous sessionId, and the
     * log runs whenever a row was read.
     */
    private static void loadSessionId(SQLiteDatabase database) {
        byte[] blob = readBlob(database, KEY_SESSION_ID);
        if (blob != null) {
            try {
                String s = new String(blob);
                CoreConfig.sessionId = s.equals("") ? 0L : Long.parseLong(s);
            } catch (Exception e) {
                // ignore
            }
            DebugLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + CoreConfig.sessionId);
        }
    }

    /**
     * taskTag must not be null, because equals is called on it. Returns true as soon as the tag
     * changes, whatever execute returns. The task writes the field as it stands when the task
     * runs.
     */
    private boolean updateTaskTag(String taskTag) {
        boolean changed = !taskTag.equals(CoreConfig.taskTag);
        if (changed) {
            CoreConfig.taskTag = taskTag;
            TaskExecutor.getInstance().execute(new DbTask(null) {
                @Override
                public final void process() {
                    ConfigStore.getInstance();
                    ConfigStore.saveString(database, KEY_TASK_TAG, CoreConfig.taskTag);
                }
            }, false, true);
            return true;
        }
        return false;
    }

    /**
     * Handles the client id the same way as loadSettings: the marker becomes null, and both
     * clientId and lastClientId are set.
     */
    private static void loadClientId(SQLiteDatabase database) {
        byte[] blob = readBlob(database, KEY_CLIENT_ID);
        if (blob != null) {
            String clientId = new String(blob);
            if (clientId.equals(StringDecoder._se_v1("").intern())) {
                clientId = null;
            }
            CoreConfig.lastClientId = clientId;
            CoreConfig.clientId = clientId;
            DebugLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + clientId);
        }
    }

    /**
     * Writes the captured argument to the device-id row but does not change CoreConfig.deviceId
     * itself.
     */
    public boolean saveDeviceIdAsync(final String deviceId) {
        return TaskExecutor.getInstance().execute(new DbTask(null) {
            @Override
            public final void process() {
                ConfigStore.getInstance();
                ConfigStore.saveString(database, KEY_DEVICE_ID, deviceId);
            }
        }, false, true);
    }

    /**
     * Reads every row in the order given by the sort constant and decodes each one by its key. It
     * then fills missing identifiers and, if dirty is set, writes the core fields back. loadKey
     * comes first because blob rows are decrypted with the data key it sets.
     */
    @Override
    public final void load(SQLiteDatabase database)
    {
        final String DEFAULT_STR = StringDecoder._se_v1("").intern();
        loadKey(database);
        Cursor cursor = null;
        try {
            String[] projection = new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()};
            String sortOrder = StringDecoder._se_v1("").intern();
            cursor = database.query(StringDecoder._se_v1("").intern(), projection, null, null, null, null, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int key = cursor.getInt(0);
                    String plainValue;
                    byte[] bytes;
                    // these keys are stored as blobs encrypted with the data key, the rest as plain strings
                    try {
                        if (key != KEY_SESSION_ID && key != KEY_INSTALL_ID && key != KEY_EXTRA_TOKEN && key != KEY_CLIENT_ID
                                && key != KEY_DATA_KEY && key != KEY_EXTRA_VALUE_SECONDARY && key != KEY_EXTRA_VALUE_PRIMARY
                                && key != KEY_TAG_VALUE_APPEND && key != KEY_TAG_VALUE_REPLACE && key != KEY_SYNC_KEY_SECONDARY
                                && key != KEY_SYNC_KEY_PRIMARY) {
                            plainValue = cursor.getString(1);
                            bytes = null;
                        } else {
                            bytes = cursor.getBlob(1);
                            if (bytes != null) {
                                bytes = Rc4Cipher.decrypt(bytes, CoreConfig.dataKey);
                            }
                            plainValue = null;
                        }
                    } catch (Throwable t) {
                        DebugLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + t.toString());
                        continue;
                    }
                    // Skips text rows holding null and blob rows holding a null blob, so each case
                    // below can use plainValue or bytes for the kind of key it handles.
                    if (bytes == null && plainValue == null) {
                        continue;
                    }
                    // Each case turns the marker constant into null, 0 or a chosen boolean. A
                    // Long.parseLong or Integer.parseInt failure in a text row is not caught per
                    // row, so it ends the whole loop at the outer catch. The rows after it are
                    // left unread, but the fallback steps after the loop still run.
                    switch (key) {
                        case KEY_SESSION_ID: {
                            String sessionText = new String(bytes);
                            // Unlike the other numeric keys, the session id has its own catch, so
                            // bad text sets it to 0 and the loop continues.
                            try {
                                CoreConfig.sessionId = sessionText.equals(DEFAULT_STR) ? 0L : Long.parseLong(sessionText);
                            } catch (Exception e) {
                                CoreConfig.sessionId = 0L;
                            }
                            continue;
                        }
                        case KEY_ALIAS:
                            CoreConfig.alias = plainValue.equals(DEFAULT_STR) ? null : plainValue;
                            continue;
                        case KEY_DEVICE_ID:
                            CoreConfig.deviceId = plainValue.equals(DEFAULT_STR) ? null : plainValue;
                            continue;
                        case KEY_PUSH_ACTIVE:
                            // The marker counts as true here: a marker row sets pushActive true,
                            // and the text "false" sets it false.
                            CoreConfig.pushActive = plainValue.equals(DEFAULT_STR) || Boolean.parseBoolean(plainValue);
                            continue;
                        case KEY_APP_LAST_TIME:
                            CoreConfig.appLastTime = plainValue.equals(DEFAULT_STR) ? 0L : Long.parseLong(plainValue);
                            continue;
                        case KEY_INTERVAL:
                            CoreConfig.interval = plainValue.equals(DEFAULT_STR) ? 0L : Long.parseLong(plainValue);
                            continue;
                        case KEY_TRACKING: {
                            // The marker counts as false for tracking. A true value also starts
                            // the PollingTask singleton while loading.
                            boolean tracking = !plainValue.equals(DEFAULT_STR) && Boolean.parseBoolean(plainValue);
                            SessionState.Holder.getInstance().tracking = tracking;
                            DebugLog.log(StringDecoder._se_v1("").intern().concat(String.valueOf(tracking)));
                            if (tracking) {
                                PollingTask.SingletonHolder.getInstance().start();
                            }
                            continue;
                        }
                        case KEY_LAST_ACK:
                            CoreConfig.lastAck = plainValue.equals(DEFAULT_STR) ? 0L : Long.parseLong(plainValue);
                            continue;
                        case KEY_REPORT_TIME:
                            CoreConfig.reportTime = plainValue.equals(DEFAULT_STR) ? 0L : Long.parseLong(plainValue);
                            continue;
                        case KEY_TASK_TAG:
                            CoreConfig.taskTag = plainValue.equals(DEFAULT_STR) ? null : plainValue;
                            continue;
                        case KEY_INSTALL_ID:
                            // Taken without a marker check; the install-id step after the loop
                            // replaces an empty or marker value.
                            CoreConfig.installId = new String(bytes);
                            continue;
                        case KEY_ENABLED:
                            // A marker row leaves enabled at its current value instead of
                            // resetting it.
                            if (!plainValue.equals(DEFAULT_STR)) {
                                CoreConfig.enabled = Boolean.parseBoolean(plainValue);
                            }
                            continue;
                        case KEY_CHECK_TIME:
                            CoreConfig.checkTime = plainValue.equals(DEFAULT_STR) ? 0L : Long.parseLong(plainValue);
                            continue;
                        case KEY_STATUS:
                            CoreConfig.status = plainValue.equals(DEFAULT_STR) ? null : plainValue;
                            continue;
                        case KEY_COUNT:
                            CoreConfig.count = plainValue.equals(DEFAULT_STR) ? 0 : Integer.parseInt(plainValue);
                            continue;
                        case KEY_EXTRA_TOKEN: {
                            String ev = new String(bytes);
                            CoreConfig.extraToken = ev.equals(DEFAULT_STR) ? null : ev;
                            continue;
                        }
                        case KEY_CLIENT_ID: {
                            String s = new String(bytes);
                            s = s.equals(DEFAULT_STR) ? null : s;
                            CoreConfig.lastClientId = s;
                            CoreConfig.clientId = s;
                            continue;
                        }
                        case KEY_LAST_TIME:
                            CoreConfig.lastTime = plainValue.equals(DEFAULT_STR) ? 0L : Long.parseLong(plainValue);
                            continue;
                        case KEY_EXTRA_VALUE_SECONDARY: {
                            String value = new String(bytes);
                            CoreConfig.extraValueSecondary = value.equals(DEFAULT_STR) ? null : value;
                            DebugLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + CoreConfig.extraValueSecondary);
                            continue;
                        }
                        case KEY_EXTRA_VALUE_PRIMARY: {
                            String value = new String(bytes);
                            CoreConfig.extraValuePrimary = value.equals(DEFAULT_STR) ? null : value;
                            DebugLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + CoreConfig.extraValuePrimary);
                            continue;
                        }
                        case KEY_TAG_VALUE_REPLACE: {
                            String value = new String(bytes);
                            CoreConfig.tagValueReplace = value.equals(DEFAULT_STR) ? null : value;
                            DebugLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + CoreConfig.tagValueReplace);
                            continue;
                        }
                        case KEY_TAG_VALUE_APPEND: {
                            String value = new String(bytes);
                            CoreConfig.tagValueAppend = value.equals(DEFAULT_STR) ? null : value;
                            DebugLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + CoreConfig.tagValueAppend);
                            continue;
                        }
                        case KEY_SYNC_TIME:
                            CoreConfig.syncTime = plainValue.equals(DEFAULT_STR) ? 0L : Long.parseLong(plainValue);
                            continue;
                        case KEY_PUSH_TOKEN:
                            CoreConfig.pushToken = plainValue.equals(DEFAULT_STR) ? null : plainValue;
                            continue;
                        case KEY_RETRIES:
                            CoreConfig.retries = plainValue.equals(DEFAULT_STR) ? 0 : Integer.parseInt(plainValue);
                            continue;
                        case KEY_APP_ID:
                            CoreConfig.appId = plainValue.equals(DEFAULT_STR) ? null : plainValue;
                            continue;
                        case KEY_SYNC_KEY_SECONDARY: {
                            String value = new String(bytes);
                            CoreConfig.syncKeySecondary = value.equals(DEFAULT_STR) ? null : value;
                            DebugLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + CoreConfig.syncKeySecondary);
                            continue;
                        }
                        case KEY_SYNC_KEY_PRIMARY: {
                            String value = new String(bytes);
                            CoreConfig.syncKeyPrimary = value.equals(DEFAULT_STR) ? null : value;
                            DebugLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + CoreConfig.syncKeyPrimary);
                            continue;
                        }
                        case KEY_CHANNEL_ID:
                            CoreConfig.channelId = plainValue.equals(DEFAULT_STR) ? null : plainValue;
                            continue;
                        case KEY_EXTENSION:
                            CoreConfig.extension = DEFAULT_STR.equals(plainValue) ? null : plainValue;
                            continue;
                        // Keys not listed above are ignored.
                        default:
                            continue;
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // If no session id was loaded, the one kept by FileStore is used and written back at once,
        // encrypted, with this database.
        if (CoreConfig.sessionId == 0L) {
            long storedSessionId = FileStore.readStoredLong();
            if (storedSessionId != 0L) {
                CoreConfig.sessionId = storedSessionId;
                byte[] b = CryptoHelper.encryptData(String.valueOf(storedSessionId).getBytes());
                saveBlob(database, KEY_SESSION_ID, b);
            }
        }
        // If no client id was loaded, the one kept by FileStore is used and stored as an encrypted
        // blob.
        if (CoreConfig.clientId == null) {
            String external = FileStore.readClientId();
            if (external != null) {
                CoreConfig.lastClientId = external;
                CoreConfig.clientId = external;
                saveBlob(database, KEY_CLIENT_ID, CryptoHelper.encryptData(CoreConfig.clientId.getBytes()));
            }
        }
        // With no client id but a known session id, lastClientId becomes a digest of the session
        // id and CoreConfig.updateSessionId is called. The blob written next encrypts
        // CoreConfig.clientId as that call left it.
        if (CoreConfig.clientId == null && CoreConfig.sessionId != 0L) {
            CoreConfig.lastClientId = PreferenceUtils.digest(String.valueOf(CoreConfig.sessionId));
            CoreConfig.updateSessionId(CoreConfig.sessionId);
            saveBlob(database, KEY_CLIENT_ID, CryptoHelper.encryptData(CoreConfig.clientId.getBytes()));
        }
        String currentClientId = CoreConfig.clientId;
        // an invalid client id is rebuilt from the session id, or cleared if there is none
        if (StringDecoder._se_v1("").intern().equals(currentClientId) || CoreConfig.clientId != null
                && !CoreConfig.clientId.matches(StringDecoder._se_v1("").intern())) {
            // setSessionId updates the in-memory ids synchronously before queuing its write, so
            // the next line reads the rebuilt client id.
            if (CoreConfig.sessionId != 0L) {
                getInstance().setSessionId(CoreConfig.sessionId);
                CoreConfig.lastClientId = CoreConfig.clientId;
                FileStore.saveEncodedClientId();
            } else {
                CoreConfig.lastClientId = null;
                CoreConfig.clientId = DEFAULT_STR;
                CoreConfig.sessionId = 0L;
            }
        }
        // An empty or marker install id is replaced by a new random id and stored encrypted, so an
        // install id exists after every load.
        if (TextUtils.isEmpty(CoreConfig.installId) || DEFAULT_STR.equals(CoreConfig.installId)) {
            CoreConfig.installId = PreferenceUtils.randomId();
            saveBlob(database, KEY_INSTALL_ID, CryptoHelper.encryptData(CoreConfig.installId.getBytes()));
        }
        // The alias is taken from FileStore only when none was loaded and the stored string is
        // longer than 5 characters; a 6-character string qualifies and a 5-character one does not.
        String pref = FileStore.readStoredString();
        if (CoreConfig.alias == null) {
            if (pref != null && pref.length() > 5) {
                CoreConfig.alias = pref;
                saveString(database, KEY_ALIAS, CoreConfig.alias);
            }
        }
        // A missing device id is generated and stored at once with this database, not through a
        // queued task.
        if (CoreConfig.deviceId == null) {
            generateDeviceId();
            saveString(database, KEY_DEVICE_ID, CoreConfig.deviceId);
        }
        // The rewrite skips empty fields and a zero session id. The alias is written only when it
        // is longer than 5 characters. The data key is encrypted with the package-name digest,
        // matching how loadKey reads it.
        if (dirty) {
            dirty = false;
            if (!TextUtils.isEmpty(CoreConfig.dataKey)) {
                saveBlob(database, KEY_DATA_KEY, Rc4Cipher.crypt(CoreConfig.dataKey.getBytes(), PreferenceUtils.digest(CoreConfig.context.getPackageName())));
            }
            if (CoreConfig.sessionId != 0L) {
                byte[] enc = CryptoHelper.encryptData(String.valueOf(CoreConfig.sessionId).getBytes());
                saveBlob(database, KEY_SESSION_ID, enc);
            }
            if (!TextUtils.isEmpty(CoreConfig.clientId)) {
                saveBlob(database, KEY_CLIENT_ID, CryptoHelper.encryptData(CoreConfig.clientId.getBytes()));
            }
            if (!TextUtils.isEmpty(CoreConfig.alias)) {
                if (CoreConfig.alias.length() > 5) {
                    saveString(database, KEY_ALIAS, CoreConfig.alias);
                }
            }
            if (!TextUtils.isEmpty(CoreConfig.deviceId)) {
                saveString(database, KEY_DEVICE_ID, CoreConfig.deviceId);
            }
            if (!TextUtils.isEmpty(CoreConfig.pushToken)) {
                saveString(database, KEY_PUSH_TOKEN, CoreConfig.pushToken);
            }
            if (!TextUtils.isEmpty(CoreConfig.channelId)) {
                saveString(database, KEY_CHANNEL_ID, CoreConfig.channelId);
            }
            if (!TextUtils.isEmpty(CoreConfig.appId)) {
                saveString(database, KEY_APP_ID, CoreConfig.appId);
            }
        }
    }

    /**
     * Has no change check. The task writes CoreConfig.count as it stands when the task runs.
     */
    public final boolean setCount(final int count) {
        CoreConfig.count = count;
        TaskExecutor taskExecutor = TaskExecutor.getInstance();
        return taskExecutor.execute(new DbTask(null) {
            @Override
            public final void process() {
                ConfigStore.getInstance();
                ConfigStore.saveString(database, KEY_COUNT, String.valueOf(CoreConfig.count));
            }
        }, false, true);
    }

    /**
     * CoreConfig.updateSessionId runs synchronously. The queued task then writes the session and
     * client-id blobs with the values current when it runs, and writes the info file last.
     */
    public final boolean setSessionId(final long sessionId) {
        CoreConfig.updateSessionId(sessionId);
        TaskExecutor taskExecutor = TaskExecutor.getInstance();
        return taskExecutor.execute(new DbTask(null) {
            @Override
            public final void process() {
                ConfigStore.getInstance();
                long currentSessionId = CoreConfig.sessionId;
                String sessionIdText = String.valueOf(currentSessionId);
                byte[] sessionIdBytes = sessionIdText.getBytes();
                byte[] encSessionId = CryptoHelper.encryptData(sessionIdBytes);
                ConfigStore.saveBlob(database, KEY_SESSION_ID, encSessionId);
                ConfigStore.getInstance();
                String clientIdValue = CoreConfig.clientId;
                byte[] encClientId = ConfigStore.encryptString(clientIdValue);
                ConfigStore.saveBlob(database, KEY_CLIENT_ID, encClientId);
                FileStore.writeInfoFile();
            }
        }, false, true);
    }

    /**
     * After writing the alias, the task refreshes the string file using the same
     * at-most-5-characters rule as checkStorage, but without writing the info file.
     */
    public final boolean setAlias(final String alias) {
        CoreConfig.alias = alias;
        TaskExecutor taskExecutor = TaskExecutor.getInstance();
        return taskExecutor.execute(new DbTask(null) {
            @Override
            public final void process() {
                ConfigStore.getInstance();
                String value = CoreConfig.alias;
                ConfigStore.saveString(database, KEY_ALIAS, value);
                String s = FileStore.readStoredString();
                if (s == null || s.length() <= 5) {
                    FileStore.saveStringToFile();
                }
            }
        }, false, true);
    }

    /**
     * Returns false for null or empty input, or when the value equals the stored one for the
     * chosen slot. In memory the marker becomes null, but the raw argument is what gets encrypted
     * and stored, so load() turns it back into null.
     */
    public final boolean setTagValue(final String s, final boolean append) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        String DEFAULT_STR = StringDecoder._se_v1("").intern();
        String normalized = s;
        if (!append) {
            if (s.equals(CoreConfig.tagValueReplace)) {
                return false;
            }
            normalized = !s.equals(DEFAULT_STR) ? s : null;
            CoreConfig.tagValueReplace = normalized;
            return TaskExecutor.getInstance().execute(new DbTask(null) {
                @Override
                public final void process() {
                    ConfigStore.getInstance();
                    byte[] encoded = ConfigStore.encryptString(s);
                    ConfigStore.saveBlob(database, KEY_TAG_VALUE_REPLACE, encoded);
                }
            }, false, true);
        } else {
            if (s.equals(CoreConfig.tagValueAppend)) {
                return false;
            }
            normalized = !s.equals(DEFAULT_STR) ? s : null;
            CoreConfig.tagValueAppend = normalized;
            return TaskExecutor.getInstance().execute(new DbTask(null) {
                @Override
                public final void process() {
                    ConfigStore.getInstance();
                    byte[] encoded = ConfigStore.encryptString(s);
                    ConfigStore.saveBlob(database, KEY_TAG_VALUE_APPEND, encoded);
                }
            }, false, true);
        }
    }

    /**
     * Returns false when nothing changes. Only switching to disabled also calls
     * DebugLog.disableLog; enabling does not touch logging in this method.
     */
    public final boolean setEnabled(final boolean enabled) {
        boolean current = CoreConfig.enabled;
        boolean shouldUpdate = current != enabled;
        if (shouldUpdate) {
            CoreConfig.enabled = enabled;
            if (!enabled) {
                DebugLog.disableLog();
            }
            return TaskExecutor.getInstance().execute(new DbTask(null) {
                @Override
                public final void process() {
                    ConfigStore.getInstance();
                    String str = String.valueOf(CoreConfig.enabled);
                    ConfigStore.saveString(database, KEY_ENABLED, str);
                }
            }, false, true);
        } else {
            return false;
        }
    }

    @Override
    public final void release() {
    }

    /**
     * Writes the full snapshot synchronously with the given database. The session and client-id
     * blobs are encrypted with Rc4Cipher.crypt under CoreConfig.dataKey, and the data key under
     * the package-name digest. clientId and dataKey must not be null, because getBytes is called
     * on both.
     */
    @Override
    public final void save(SQLiteDatabase database) {
        byte[] sessionBytes = Rc4Cipher.crypt(String.valueOf(CoreConfig.sessionId).getBytes(), CoreConfig.dataKey);
        saveBlob(database, KEY_SESSION_ID, sessionBytes);
        saveString(database, KEY_PUSH_ACTIVE, String.valueOf(CoreConfig.pushActive));
        saveString(database, KEY_INTERVAL, String.valueOf(CoreConfig.interval));
        saveString(database, KEY_SYNC_TIME, String.valueOf(CoreConfig.syncTime));
        saveString(database, KEY_DEVICE_ID, CoreConfig.deviceId);
        saveString(database, KEY_LAST_ACK, String.valueOf(CoreConfig.lastAck));
        saveString(database, KEY_REPORT_TIME, String.valueOf(CoreConfig.reportTime));
        saveBlob(database, KEY_CLIENT_ID, Rc4Cipher.crypt(CoreConfig.clientId.getBytes(), CoreConfig.dataKey));
        saveString(database, KEY_ALIAS, CoreConfig.alias);
        saveBlob(database, KEY_DATA_KEY, Rc4Cipher.crypt(CoreConfig.dataKey.getBytes(), PreferenceUtils.digest(CoreConfig.context.getPackageName())));
    }

    /**
     * Change-checked, and stored as text.
     */
    public final boolean setRetries(final int retries) {
        boolean shouldUpdate = CoreConfig.retries != retries;
        if (shouldUpdate) {
            CoreConfig.retries = retries;
            return TaskExecutor.getInstance().execute(new DbTask(null) {
                @Override
                public final void process() {
                    ConfigStore.getInstance();
                    ConfigStore.saveString(database, KEY_RETRIES, String.valueOf(CoreConfig.retries));
                }
            }, false, true);
        } else {
            return false;
        }
    }

    /**
     * Has no change check. It logs the new value and writes the captured argument, not the field.
     */
    public final boolean setLastTime(final long lastTime) {
        CoreConfig.lastTime = lastTime;
        DebugLog.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + lastTime);
        TaskExecutor taskExecutor = TaskExecutor.getInstance();
        return taskExecutor.execute(new DbTask(null) {
            @Override
            public final void process() {
                ConfigStore.getInstance();
                String str = String.valueOf(lastTime);
                ConfigStore.saveString(database, KEY_LAST_TIME, str);
            }
        }, false, true);
    }

    /**
     * Has no change check. The task reads CoreConfig.pushToken when it runs.
     */
    public final boolean setPushToken(final String pushToken) {
        CoreConfig.pushToken = pushToken;
        TaskExecutor taskExecutor = TaskExecutor.getInstance();
        return taskExecutor.execute(new DbTask(null) {
            @Override
            public final void process() {
                ConfigStore.getInstance();
                String value = CoreConfig.pushToken;
                ConfigStore.saveString(database, KEY_PUSH_TOKEN, value);
            }
        }, false, true);
    }

    /**
     * Only null is rejected; setTagValue also rejects empty input. The primary flag chooses the
     * slot, and the rest follows setTagValue: an unchanged value returns false, the marker becomes
     * null in memory, and the raw value is stored encrypted.
     */
    public final boolean setExtraValue(final String value, final boolean primary) {
        if (value == null) {
            return false;
        }
        String DEFAULT_STR = StringDecoder._se_v1("").intern();
        if (primary) {
            if (value.equals(CoreConfig.extraValuePrimary)) {
                return false;
            }
            CoreConfig.extraValuePrimary = !value.equals(DEFAULT_STR) ? value : null;
            return TaskExecutor.getInstance().execute(new DbTask(null) {
                @Override
                public final void process() {
                    ConfigStore.getInstance();
                    ConfigStore.saveBlob(database, KEY_EXTRA_VALUE_PRIMARY, ConfigStore.encryptString(value));
                }
            }, false, true);
        } else {
            if (value.equals(CoreConfig.extraValueSecondary)) {
                return false;
            }
            CoreConfig.extraValueSecondary = !value.equals(DEFAULT_STR) ? value : null;
            return TaskExecutor.getInstance().execute(new DbTask(null) {
                @Override
                public final void process() {
                    ConfigStore.getInstance();
                    ConfigStore.saveBlob(database, KEY_EXTRA_VALUE_SECONDARY, ConfigStore.encryptString(value));
                }
            }, false, true);
        }
    }

    /**
     * Only writes the flag. SessionState and PollingTask are not changed here; load() applies them
     * the next time it runs.
     */
    public final boolean setTracking(final boolean tracking) {
        return TaskExecutor.getInstance().execute(new DbTask(null) {
            @Override
            public final void process() {
                ConfigStore.getInstance();
                String str = String.valueOf(tracking);
                ConfigStore.saveString(database, KEY_TRACKING, str);
            }
        }, false, true);
    }

    /**
     * Clears the session to 0 and sets the client id to the marker, then persists both, with the
     * alias, through syncAll.
     */
    public final boolean reset() {
        CoreConfig.sessionId = 0L;
        CoreConfig.clientId = StringDecoder._se_v1("").intern();
        return syncAll();
    }

    /**
     * Change-checked, and stored as text.
     */
    public final boolean setLastAck(final long lastAck) {
        if (CoreConfig.lastAck != lastAck) {
            CoreConfig.lastAck = lastAck;
            return TaskExecutor.getInstance().execute(new DbTask(null) {
                @Override
                public final void process() {
                    ConfigStore.getInstance();
                    ConfigStore.saveString(database, KEY_LAST_ACK, String.valueOf(CoreConfig.lastAck));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Has no change check. The task writes CoreConfig.appId as it stands when the task runs.
     */
    public final boolean setAppid(final String appId) {
        CoreConfig.appId = appId;
        TaskExecutor taskExecutor = TaskExecutor.getInstance();
        return taskExecutor.execute(new DbTask(null) {
            @Override
            public final void process() {
                ConfigStore.getInstance();
                String value = CoreConfig.appId;
                ConfigStore.saveString(database, KEY_APP_ID, value);
            }
        }, false, true);
    }

    /**
     * Null returns false. With primary true and a different value, the primary slot is updated.
     * With primary true and the same value, it returns false. With primary false, it returns false
     * if the value matches the secondary slot and otherwise updates that slot. The marker becomes
     * null in memory, and the raw key is stored encrypted.
     */
    public final boolean setSyncKey(final String syncKey, final boolean primary) {
        if (syncKey == null) {
            return false;
        }
        String normalized = syncKey.equals(StringDecoder._se_v1("").intern()) ? null : syncKey;
        if (primary && !TextUtils.equals(CoreConfig.syncKeyPrimary, syncKey)) {
            CoreConfig.syncKeyPrimary = normalized;
        } else {
            if (primary || TextUtils.equals(CoreConfig.syncKeySecondary, syncKey)) {
                return false;
            }
            CoreConfig.syncKeySecondary = normalized;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(LOG_PREFIX);
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(primary);
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(syncKey);
        DebugLog.log(sb.toString());
        return TaskExecutor.getInstance().execute(new DbTask(null) {
            @Override
            public final void process() {
                ConfigStore.getInstance();
                // The row is chosen from the captured primary flag, which matches the slot updated
                // above.
                int col = primary ? KEY_SYNC_KEY_PRIMARY : KEY_SYNC_KEY_SECONDARY;
                byte[] encoded = ConfigStore.encryptString(syncKey);
                ConfigStore.saveBlob(database, col, encoded);
            }
        }, false, true);
    }

    /**
     * Writes the alias, session id and client id as they stand when the task runs, then calls
     * checkStorage. clientId must not be null at that point, because encryptString calls getBytes
     * on it.
     */
    public final boolean syncAll() {
        return TaskExecutor.getInstance().execute(new DbTask(null) {
            @Override
            public final void process() {
                ConfigStore.getInstance();
                ConfigStore.saveString(database, KEY_ALIAS, CoreConfig.alias);
                ConfigStore.saveBlob(database, KEY_SESSION_ID, ConfigStore.encryptString(String.valueOf(CoreConfig.sessionId)));
                ConfigStore.saveBlob(database, KEY_CLIENT_ID, ConfigStore.encryptString(CoreConfig.clientId));
                ConfigStore.checkStorage();
            }
        }, false, true);
    }

    /**
     * Returns false when unchanged, and otherwise the result of execute.
     */
    public final boolean setAppLastTime(final long appLastTime) {
        if (CoreConfig.appLastTime != appLastTime) {
            CoreConfig.appLastTime = appLastTime;
            TaskExecutor taskExecutor = TaskExecutor.getInstance();
            return taskExecutor.execute(new DbTask(null) {
                @Override
                public final void process() {
                    ConfigStore.getInstance();
                    String value = String.valueOf(CoreConfig.appLastTime);
                    ConfigStore.saveString(database, KEY_APP_LAST_TIME, value);
                }
            }, false, true);
        }
        return false;
    }

    /**
     * status must not be null, because equals is called on it. The task writes String.valueOf of
     * the field as it stands when the task runs.
     */
    public final boolean setStatus(final String status) {
        boolean changed = !status.equals(CoreConfig.status);
        if (changed) {
            CoreConfig.status = status;
            return TaskExecutor.getInstance().execute(new DbTask(null) {
                @Override
                public final void process() {
                    ConfigStore.getInstance();
                    String val = String.valueOf(CoreConfig.status);
                    ConfigStore.saveString(database, KEY_STATUS, val);
                }
            }, false, true);
        } else {
            return false;
        }
    }
}
