/*
 * Settles one app-wide identifier at startup and keeps it the same across several stores and a
 * server reply. initialize reads host lists, key values and an app id from manifest meta-data,
 * registers the split host lists with ServerManager, then looks for a saved id in LocalStorage and
 * then in an encrypted file. Only when both are empty does it take a generated id, a cached device
 * id or a fresh hashed one, and send it through syncIdWithServer. The server reply overwrites
 * gtcId, notifies queued callbacks if the value changed, and writes it back to LocalStorage and
 * the file.
 */
package com.getui.gtc.constant;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.cache.DbCache;
import com.getui.gtc.cache.FileCache;
import com.getui.gtc.cipher.CipherUtils;
import com.getui.gtc.http.ConfigFetcher;
import com.getui.gtc.i.logging.LogFacade;
import com.getui.gtc.report2.DataManager;
import com.getui.gtc.report2.LocalStorage;
import com.getui.gtc.server.ServerManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class GtcIdManager {

    /**
     * volatile so that a value written in the fetch callback, which may run on another thread, is
     * seen by readers without locking.
     */
    public static volatile String gtcId;

    /**
     * Filled by addIdCallback. It is walked again only when the server returns an id that differs
     * from the local one, and it is emptied after every server reply.
     */
    private static final List<GtcIdCallback> pendingCallbacks = new ArrayList<>();

    /**
     * Either loaded from LocalStorage.generatedId or built in initialize. It is checked before the
     * device-id stores, so an id generated earlier is reused and not rebuilt.
     */
    public static String generatedId;

    /**
     * Holds the first non-empty value found in the database, shared preferences or file cache. The
     * lookup is skipped while this is already non-empty.
     */
    public static String cachedDeviceId;

    /**
     * Set when the class loads, so GtcProvider.context() must already return a context by then.
     * Matching manifest meta-data in initialize overrides this package-name default.
     */
    public static String appId = GtcProvider.context().getPackageName();

    /**
     * Each holds one string of hosts that initialize splits on cfgSep. They stay null when the
     * meta-data is absent, and that null is what sends the split blocks to their fallback strings.
     */
    public static String serverHostsPrimary;
    public static String serverHostsSecondary;
    public static String serverHostsTertiary;

    /**
     * These defaults are replaced only by non-empty meta-data values.
     */
    public static String rsaKeyId = StringDecoder._se_v1("").intern();
    public static String rsaPublicKey = StringDecoder._se_v1("").intern();

    public static void initialize() {
        String cfgSecondary = StringDecoder._se_v1("").intern();
        String cfgTertiary = StringDecoder._se_v1("").intern();
        String groupKey = StringDecoder._se_v1("").intern();
        String cfgSep = StringDecoder._se_v1("").intern();
        // The whole meta-data read is inside one try, so a failed package lookup only logs the
        // error and leaves every field at its default.
        try {
            ApplicationInfo applicationInfo = GtcProvider.context()
                    .getPackageManager().getApplicationInfo(
                            GtcProvider.context().getPackageName(),
                            PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                String string = applicationInfo.metaData.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(string)) {
                    serverHostsPrimary = string;
                }
                string = applicationInfo.metaData.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(string)) {
                    serverHostsSecondary = string;
                }
                string = applicationInfo.metaData.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(string)) {
                    serverHostsTertiary = string;
                }
                string = applicationInfo.metaData.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(string)) {
                    rsaKeyId = string;
                }
                string = applicationInfo.metaData.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(string)) {
                    rsaPublicKey = string;
                }
                // Keys are tried in order, and || stops at the first non-empty one. Because each
                // test also assigns string, string holds that first hit when appId is set. For
                // example, if only the third key has a value, appId takes it and the later keys
                // are never read. One more key is tried only when all eight are empty.
                if (!TextUtils.isEmpty(string = applicationInfo.metaData.getString(StringDecoder._se_v1("").intern()))
                        || !TextUtils.isEmpty(string = applicationInfo.metaData.getString(StringDecoder._se_v1("").intern()))
                        || !TextUtils.isEmpty(string = applicationInfo.metaData.getString(StringDecoder._se_v1("").intern()))
                        || !TextUtils.isEmpty(string = applicationInfo.metaData.getString(StringDecoder._se_v1("").intern()))
                        || !TextUtils.isEmpty(string = applicationInfo.metaData.getString(StringDecoder._se_v1("").intern()))
                        || !TextUtils.isEmpty(string = applicationInfo.metaData.getString(StringDecoder._se_v1("").intern()))
                        || !TextUtils.isEmpty(string = applicationInfo.metaData.getString(StringDecoder._se_v1("").intern()))
                        || !TextUtils.isEmpty(string = applicationInfo.metaData.getString(StringDecoder._se_v1("").intern()))) {
                    appId = string;
                } else if (!TextUtils.isEmpty(string = applicationInfo.metaData.getString(StringDecoder._se_v1("").intern()))) {
                    appId = string;
                }
            }
        } catch (Throwable e) {
            LogFacade.error(e);
        }
        Map<String, List<String>> buildInServerMap = new HashMap<>();
        try {
            // A null serverHostsPrimary makes split throw, and the catch then uses a built-in host
            // string instead.
            buildInServerMap.put(groupKey, Arrays.asList(serverHostsPrimary.split(cfgSep)));
        } catch (Throwable ignore) {
            try {
                buildInServerMap.put(groupKey, Arrays.asList(StringDecoder._se_v1("").intern().split(cfgSep)));
            } catch (Throwable fallbackError) {
                // If even the built-in string fails, the group gets an empty list and the error is
                // rethrown. That ends initialize before any servers are registered or an id is
                // settled.
                buildInServerMap.put(groupKey, Arrays.asList(new String[0]));
                throw fallbackError;
            }
        }
        // Same fallback pattern as above, for the tertiary and then the secondary group.
        try {
            buildInServerMap.put(cfgTertiary, Arrays.asList(serverHostsTertiary.split(cfgSep)));
        } catch (Throwable ignore) {
            try {
                buildInServerMap.put(cfgTertiary, Arrays.asList(StringDecoder._se_v1("").intern().split(cfgSep)));
            } catch (Throwable fallbackError) {
                buildInServerMap.put(cfgTertiary, Arrays.asList(new String[0]));
                throw fallbackError;
            }
        }
        try {
            buildInServerMap.put(cfgSecondary, Arrays.asList(serverHostsSecondary.split(cfgSep)));
        } catch (Throwable ignore) {
            try {
                buildInServerMap.put(cfgSecondary, Arrays.asList(StringDecoder._se_v1("").intern().split(cfgSep)));
            } catch (Throwable fallbackError) {
                buildInServerMap.put(cfgSecondary, Arrays.asList(new String[0]));
                throw fallbackError;
            }
        }

        ServerManager.addBuildInServerMap(buildInServerMap);
        ServerManager.updateConfigServerMap();

        // Lookup order is the current value, then LocalStorage, then the saved file. An id found
        // by any of these skips generation and the server sync entirely.
        if (TextUtils.isEmpty(gtcId)) {
            gtcId = DataManager.Holder.getInstance().localStorage.id;
        }
        if (TextUtils.isEmpty(gtcId)) {
            gtcId = readSavedId();
        }
        if (TextUtils.isEmpty(gtcId)) {
            if (TextUtils.isEmpty(generatedId)) {
                // A previously generated id takes priority over the device-id stores checked
                // below.
                generatedId = DataManager.Holder.getInstance().localStorage.generatedId;
            }
            String localId;
            if (TextUtils.isEmpty(generatedId)) {
                if (TextUtils.isEmpty(cachedDeviceId)) {
                    // 从缓存中获取
                    Context context = GtcProvider.context();
                    // Stores are tried in turn: database, then shared preferences, then the file
                    // cache. The first non-empty result wins.
                    String id = DbCache.readFromDatabase(context);
                    if (TextUtils.isEmpty(id)) {
                        SharedPreferences sharedPreferences =
                                context.getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE);
                        id = sharedPreferences.getString(StringDecoder._se_v1("").intern(), null);
                    }
                    if (TextUtils.isEmpty(id)) {
                        id = FileCache.readFromFile(context);
                    }
                    cachedDeviceId = id;
                }
                if (!TextUtils.isEmpty(cachedDeviceId)) {
                    localId = cachedDeviceId;
                } else {
                    // The new id is a prefix, then the digest of guid, time and package name
                    // joined by the separator, then the last digest character written as its char
                    // code in hex.
                    StringBuilder sb = new StringBuilder();
                    sb.append(StringDecoder._se_v1("").intern());
                    long ts = System.currentTimeMillis();
                    String packageName = GtcProvider.context().getPackageName();
                    String guid = UUID.randomUUID().toString();
                    String separator = StringDecoder._se_v1("").intern();
                    String hash = CipherUtils.digestHex(guid + separator + ts + separator + packageName);
                    sb.append(hash);
                    // Example: a last character of '7' (code 0x37) appends "37". Codes below 0x10
                    // give only one hex digit, so an extra string goes in before them.
                    char lastChar = hash.charAt(hash.length() - 1);
                    if (lastChar < 0x10) {
                        sb.append(StringDecoder._se_v1("").intern());
                    }
                    generatedId = sb.append(Integer.toHexString(lastChar)).toString();
                    LocalStorage storage = DataManager.Holder.getInstance().localStorage;
                    String newId = generatedId;
                    // the field is only updated once the value was stored
                    if (storage.save(9, newId)) {
                        storage.generatedId = newId;
                    }
                    localId = generatedId;
                }
            } else {
                localId = generatedId;
            }
            // Set before the server replies, so readers get a usable id at once. syncIdWithServer
            // may replace it later.
            gtcId = localId;
            syncIdWithServer(localId);
        }
        String initLogMessage = StringDecoder._se_v1("").intern() + gtcId;
        Log.d(StringDecoder._se_v1("").intern(), initLogMessage);
    }

    /**
     * Hands over the current gtcId at once, which may still be empty if initialize has not settled
     * it. The callback is then queued for a change notice. A null callback is ignored, and one
     * whose onSuccess throws is never queued.
     */
    public static void addIdCallback(GtcIdCallback callback) throws RemoteException {
        if (callback != null) {
            callback.onSuccess(gtcId);
            pendingCallbacks.add(callback);
        }
    }

    /**
     * Encrypts the id bytes in the named charset and writes them to the shared-storage file.
     * FileOutputStream without append truncates any old content. Errors are logged, not thrown.
     */
    static void saveIdToFile(String id) {
        ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        FileOutputStream fileOutputStream = null;
        try {
            if (writeLock.tryLock()) {
                File idFile = new File(getIdFilePath());
                // createNewFile returns false for a file that already exists, so exists() is
                // checked first to let an existing file be overwritten.
                if (idFile.exists() || idFile.createNewFile()) {
                    fileOutputStream = new FileOutputStream(getIdFilePath());
                    fileOutputStream.write(CipherUtils.encrypt(id.getBytes(StringDecoder._se_v1("").intern())));
                }
            }
        } catch (Throwable e) {
            LogFacade.logFileError(e);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    LogFacade.logFileError(e);
                }
            }
            writeLock.unlock();
        }
    }

    /**
     * The reply always becomes gtcId, even when it equals localId. Queued callbacks hear about it
     * only when it differs. If one callback throws, the rest of the loop is skipped and the error
     * is logged.
     */
    private static void syncIdWithServer(final String localId) {
        ConfigFetcher.fetchConfig(localId, new ConfigFetcher.Callback() {
            @Override
            public void onResult(String sdkId) {
                gtcId = sdkId;
                if (!TextUtils.equals(localId, sdkId)) {
                    try {
                        Log.d(StringDecoder._se_v1("").intern(),
                                StringDecoder._se_v1("").intern() + GtcIdManager.gtcId);
                        for (GtcIdCallback callback : pendingCallbacks) {
                            callback.onSuccess(gtcId);
                        }
                    } catch (Throwable e) {
                        LogFacade.warn(e);
                    }
                }
                // Runs whether or not a notice went out. Each queued callback therefore gets at
                // most its first call plus one change notice.
                pendingCallbacks.clear();
                LocalStorage storage = DataManager.Holder.getInstance().localStorage;
                String confirmedId = gtcId;
                // The field is updated only after the store reports a successful save, like the
                // generated-id save above.
                if (storage.save(4, confirmedId)) {
                    storage.id = confirmedId;
                }
                saveIdToFile(gtcId);
            }
        });
    }

    /**
     * Reads the whole file in 1024-byte chunks into memory, then decrypts it as one block and
     * decodes it with the charset. It returns null when the file is missing or reading or
     * decrypting fails.
     */
    private static String readSavedId() {
        File idFile = new File(getIdFilePath());
        String localId = null;
        if (idFile.exists()) {
            // 读取已保存的id，再次使用上次Id
            FileInputStream fileInputStream = null;
            ByteArrayOutputStream byteArrayOutputStream = null;
            byte[] buffer = new byte[1024];
            int i;
            try {
                fileInputStream = new FileInputStream(getIdFilePath());
                byteArrayOutputStream = new ByteArrayOutputStream();
                while ((i = fileInputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, i);
                }
                byte[] result = byteArrayOutputStream.toByteArray();
                localId = new String(CipherUtils
                        .decrypt(result), StringDecoder._se_v1("").intern());
            } catch (Exception e) {
                LogFacade.logFileError(e);
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Exception e) {
                        LogFacade.logFileError(e);
                    }
                }
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.close();
                    } catch (Exception e) {
                        LogFacade.logFileError(e);
                    }
                }
            }
        }
        return localId;
    }

    /**
     * Returns null when there is no context. The directory under the shared-storage path is
     * created if absent, and its mkdirs result is not checked. Because the file name starts with
     * the package name, each app keeps its own file in that shared directory.
     */
    private static String getIdFilePath() {
        String filePath = null;
        Context context = GtcProvider.context();
        if (context != null) {
            File path = new File(GtcProvider.getSdcardPath() + StringDecoder._se_v1("").intern());
            if (!path.exists()) {
                path.mkdirs();
            }
            filePath = path.getAbsolutePath() + File.separator + context.getPackageName() + StringDecoder._se_v1("").intern();
        }
        return filePath;
    }
}
