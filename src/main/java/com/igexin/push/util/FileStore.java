/*
 * Persists and reads back the push client's identity and bookkeeping in local files. The info file
 * holds a delimited record of session id, app id, client id and context info, encrypted with RC4
 * under CoreConfig.fileKey; writeInfoFile writes it, and readClientId, readStoredLong and
 * readValueFromFile each decrypt it and pick out one field. A data file holds the alias as plain
 * encoded text (saveStringToFile and readStoredString). A records file in the app's files
 * directory collects call timestamps: saveFilesAsync appends them and readRecords formats them,
 * with LOCK serializing the two. loadFileInfos decrypts same-format files kept for other installed
 * packages.
 */
package com.igexin.push.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.codec.TaskExecutor;
import com.igexin.crypto.Rc4Cipher;
import com.igexin.base.util.PreferenceUtils;
import com.igexin.push.task.Job;
import com.igexin.log.DebugLog;
import com.igexin.base.util.IOUtils;
import com.igexin.push.config.ConfigFlags;
import com.igexin.push.core.AppContext;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.filestore.FileParamStore;
import com.igexin.sdk.main.SdkInitSwitch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class FileStore {

    /**
     * Passed to every StringDecoder._se_v1 call in this class, so each decoded string comes from
     * that call rather than from this field.
     */
    private static final String EMPTY_A = "";
    private static final String EMPTY_C = "";

    private static String pendingPath = EMPTY_C;

    /**
     * Guards the records file so an append in writeToFilesDir and the read in readRecords never
     * overlap within this process.
     */
    private static final Object LOCK = new Object();

    /**
     * Overwrites the info file with the encrypted record, creating the file first when it is
     * missing; if creation fails, nothing is written. Errors are logged, not thrown.
     */
    public static void writeInfoFile() {
        final String DELIMITER = StringDecoder._se_v1(EMPTY_A).intern();
        FileOutputStream fos = null;
        try {
            File file = new File(CoreConfig.infoFilePath);

            if (!file.exists()) {
                if (!file.createNewFile()) {
                    DebugLog.log(StringDecoder._se_v1(EMPTY_A).intern() + file.toString() + StringDecoder._se_v1(EMPTY_A).intern());
                    return;
                }
            }

            fos = new FileOutputStream(CoreConfig.infoFilePath);
            String head = StringDecoder._se_v1(EMPTY_A).intern() + CoreConfig.infoTag;
            long infoId = CoreConfig.sessionId;
            String appId = CoreConfig.appId;
            String clientId = CoreConfig.clientId;
            AppContext.Holder.getInstance();
            // no delimiter between the head and the id
            String payload = head + infoId + DELIMITER
                    + appId + DELIMITER
                    + clientId + DELIMITER
                    + AppContext.getContextInfo(CoreConfig.context);

            // The whole payload is encrypted as one block, so readers must decrypt all bytes
            // before splitting.
            byte[] encrypted = Rc4Cipher.encrypt(payload.getBytes(), CoreConfig.fileKey);
            fos.write(encrypted);

        } catch (Exception e) {
            DebugLog.log(StringDecoder._se_v1(EMPTY_A).intern() + e.toString());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Writes data to path, appending when append is true and truncating otherwise; every failure
     * is swallowed, so callers cannot tell whether the write happened.
     */
    public static void writeBytes(byte[] data, String path, boolean append) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(path), append);
            fos.write(data);
        } catch (Exception ignored) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * @param context 上下文
     * @return 存储的标志与 SdkInitSwitch 都未打开时为 true
     */
    public static boolean isPushBlocked(Context context) {
        // The empty boolean array is passed as the extra argument to getBoolean.
        return !FileParamStore.getInstance().getBoolean(StringDecoder._se_v1(EMPTY_A).intern(), new boolean[0]) && !new SdkInitSwitch(context).isSwitchOn();
    }

    /**
     * Returns the whole file as bytes, read in 1024-byte chunks, or null when the file does not
     * exist or any read error occurs, since result is only set after the loop completes.
     */
    public static byte[] readBytes(String path) {
        byte[] result = null;
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;

        if (!new File(path).exists()) {
            DebugLog.log(StringDecoder._se_v1(EMPTY_A).intern() + path + StringDecoder._se_v1(EMPTY_A).intern());
            return null;
        }

        try {
            fis = new FileInputStream(path);
            bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = fis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            result = bos.toByteArray();
        } catch (Exception e) {
            DebugLog.log(StringDecoder._se_v1(EMPTY_A).intern() + e.toString());
        } finally {
            IOUtils.close(fis);
            IOUtils.close(bos);
        }

        return result;
    }

    /**
     * Decrypts the info file and takes the third field as the client id, returning null when the
     * file is missing, the record has fewer than three fields, decryption or splitting throws, or
     * the field equals a StringDecoder sentinel.
     */
    public static String readClientId() {
        String clientId = null;

        try {
            byte[] raw = readBytes(CoreConfig.infoFilePath);
            if (raw == null) {
                DebugLog.log(StringDecoder._se_v1(EMPTY_A).intern());
                return null;
            }

            String data = new String(Rc4Cipher.crypt(raw, CoreConfig.fileKey));
            String[] fields = data.split(StringDecoder._se_v1(EMPTY_A).intern());
            if (fields.length > 2) {
                clientId = fields[2];
                if (clientId == null || clientId.equals(StringDecoder._se_v1(EMPTY_A).intern())) {
                    clientId = null;
                }
            }
        } catch (Exception ignored) {
        }

        DebugLog.log(StringDecoder._se_v1(EMPTY_A).intern() + String.valueOf(clientId));
        return clientId;
    }

    /**
     * Scans dirPath for per-package info files and returns one JSON object per installed foreign
     * package, holding the third field and the second field of its decrypted record under two
     * StringDecoder keys. A missing directory or any Throwable gives null, while an unlistable
     * directory gives an empty list.
     */
    public static List<JSONObject> loadFileInfos(String dirPath) {
        List<JSONObject> items = new ArrayList<>();
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                return null;
            }

            File[] files = dir.listFiles();
            if (files == null) {
                return items;
            }

            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                if (f == null || !f.isFile()) continue;
                // indexOf must be greater than 0, so a name that starts with the marker string, or
                // lacks it, is skipped; the four equals checks then drop four specific names.
                if (f.getName().indexOf(StringDecoder._se_v1(EMPTY_A).intern()) <= 0) continue;
                if (f.getName().equals(StringDecoder._se_v1(EMPTY_A).intern())) continue;
                if (f.getName().equals(StringDecoder._se_v1(EMPTY_A).intern())) continue;
                if (f.getName().equals(StringDecoder._se_v1(EMPTY_A).intern())) continue;
                if (f.getName().equals(StringDecoder._se_v1(EMPTY_A).intern())) continue;

                // Drops the last three characters of the file name to get the package name, so the
                // name must end in a three-character suffix for the lookup to match.
                String pkg = f.getName().substring(0, f.getName().length() - 3);
                if (!isPackageInstalled(pkg)) continue;
                // The calling app's own file is skipped, so the result lists only other packages.
                if (CoreConfig.context.getPackageName().equals(pkg)) continue;

                // Read the file
                byte[] data = null;
                FileInputStream fis = null;
                ByteArrayOutputStream bos = null;
                try {
                    fis = new FileInputStream(f);
                    bos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = fis.read(buf)) != -1) {
                        bos.write(buf, 0, len);
                    }
                    data = bos.toByteArray();
                } catch (Exception e) {
                    DebugLog.log(StringDecoder._se_v1(EMPTY_A).intern() + pkg + StringDecoder._se_v1(EMPTY_A).intern() + e.toString());
                } finally {
                    // These closes can throw IOException; it is caught by the outer Throwable
                    // handler, which makes the whole scan return null rather than skip this file.
                    if (fis != null) fis.close();
                    if (bos != null) bos.close();
                }

                if (data == null) {
                    DebugLog.log(StringDecoder._se_v1(EMPTY_A).intern() + pkg + StringDecoder._se_v1(EMPTY_A).intern());
                    continue;
                }

                String[] fields = new String(Rc4Cipher.crypt(data, CoreConfig.fileKey)).split(StringDecoder._se_v1(EMPTY_A).intern());
                // A record with fewer than three fields is skipped silently, and a JSON failure
                // drops only that entry.
                if (fields.length > 2) {
                    try {
                        JSONObject entry = new JSONObject();
                        entry.put(StringDecoder._se_v1(EMPTY_A).intern(), fields[2]);
                        entry.put(StringDecoder._se_v1(EMPTY_A).intern(), fields[1]);
                        items.add(entry);
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Throwable e) {
            return null;
        }
        return items;
    }

    /**
     * Records the current time in the records file at most once per second: a call within 1000 ms
     * of CoreConfig.lastRecordTime is logged and dropped. For example, calls at t=5000 and t=5600
     * record only 5000, while a call at t=6100 records again.
     */
    public static void saveFilesAsync(Context context) {
        if (!ConfigFlags.recordEnabled) {
            DebugLog.logFormat(StringDecoder._se_v1(EMPTY_A).intern(), new Object[0]);
            return;
        }

        long now = System.currentTimeMillis();
        if (now - CoreConfig.lastRecordTime < 1000L) {
            DebugLog.logFormat(StringDecoder._se_v1(EMPTY_A).intern(), new Object[0]);
            return;
        }
        // The timestamp is updated before the write is scheduled, so a failed write still blocks
        // further records for one second.
        CoreConfig.lastRecordTime = now;

        // Once the core is initialized, the write goes through the shared TaskExecutor; before
        // that, a one-off thread is used so the write does not wait for the executor.
        if (CoreConfig.initialized.get()) {
            TaskExecutor.getInstance().submit(new Job() {
                @Override
                public final void execute() {
                    writeToFilesDir(context, String.valueOf(now));
                }
            }, false, true);
        } else {
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    writeToFilesDir(context, String.valueOf(now));
                }
            }).start();
        }
    }

    /**
     * Empty content truncates the file to zero bytes, which is how clearRecords empties it; any
     * other content is appended with a trailing StringDecoder separator. Null context or content
     * does nothing.
     */
    private static void writeToFilesDir(Context context, String content) {
        if (context == null || content == null) {
            return;
        }
        String path = context.getFilesDir().getPath() + StringDecoder._se_v1(EMPTY_A).intern();
        synchronized (LOCK) {
            if (content.length() == 0) {
                writeBytes(content.getBytes(), path, false);
            } else {
                writeBytes((content + StringDecoder._se_v1(EMPTY_A).intern()).getBytes(), path, true);
            }
        }
    }

    /**
     * Reads the data file written by saveStringToFile and decodes it with a charset named by a
     * StringDecoder string; returns null when the file is missing or reading fails.
     */
    public static String readStoredString() {
        String prefix = StringDecoder._se_v1(EMPTY_A).intern();
        String data = null;
        try {
            DebugLog.log(new StringBuilder(prefix).append(CoreConfig.dataFilePath).toString());
            byte[] raw = readBytes(CoreConfig.dataFilePath);
            if (raw == null) {
                DebugLog.log(StringDecoder._se_v1(EMPTY_A).intern());
                return null;
            }
            data = new String(raw, StringDecoder._se_v1(EMPTY_A).intern());
            DebugLog.log(StringDecoder._se_v1(EMPTY_A).intern() + data);
        } catch (Exception e) {
            DebugLog.log(new StringBuilder(prefix).append(e.toString()).toString());
        }
        return data;
    }

    /**
     * getExternalFilesDir returns null when external storage is unavailable, and string
     * concatenation then turns it into the text null at the start of the path.
     */
    public static String getExternalPath(Context context) {
        return context.getExternalFilesDir(StringDecoder._se_v1(EMPTY_A).intern()) + StringDecoder._se_v1(EMPTY_A).intern();
    }

    /**
     * Tries a list of candidate keys on the file, takes the first decryption that fully matches a
     * StringDecoder pattern, and returns its fourth field. It returns null when no key matches,
     * the match has fewer than four fields, the field equals a sentinel, or anything throws.
     */
    public static String readDecodedValue(String filename) {
        String result = null;
        try {
            String path = StringDecoder._se_v1(EMPTY_A).intern() + filename + StringDecoder._se_v1(EMPTY_A).intern();
            byte[] raw = readBytes(path);
            if (raw == null) {
                return null;
            }

            String[] parsed = null;
            List<String> keys = new ArrayList<>();
            String defaultKey = PreferenceUtils.digest(StringDecoder._se_v1(EMPTY_A).intern());
            String fallbackKey = PreferenceUtils.digest(EMPTY_C);
            // The digest of extraKey is tried first only when extraKey is non-empty and fileKey is
            // either defaultKey or fallbackKey, so it is skipped whenever fileKey is any other
            // key.
            if (defaultKey != null && (defaultKey.equals(CoreConfig.fileKey) || CoreConfig.fileKey.equals(fallbackKey))
                    && !TextUtils.isEmpty(CoreConfig.extraKey)) {
                keys.add(PreferenceUtils.digest(CoreConfig.extraKey));
            }
            // Keys are tried in list order and may repeat; a repeat only costs one more decryption
            // attempt.
            keys.add(CoreConfig.fileKey);
            keys.add(fallbackKey);
            keys.add(PreferenceUtils.digest(StringDecoder._se_v1(EMPTY_A).intern()));
            keys.add(defaultKey);
            String altKey = DeviceInfoUtils.getDeviceKey();
            if (!TextUtils.isEmpty(altKey)) {
                keys.add(PreferenceUtils.digest(altKey));
            }

            // try each candidate key until the decrypted text matches the expected format
            String pattern = StringDecoder._se_v1(EMPTY_A).intern();
            for (String key : keys) {
                String decrypted = new String(Rc4Cipher.crypt(raw, key));
                // Pattern.matches requires the whole decrypted text to match, which filters out
                // garbage from a wrong key.
                if (Pattern.matches(pattern, decrypted)) {
                    parsed = decrypted.split(StringDecoder._se_v1(EMPTY_A).intern());
                    break;
                }
            }

            if (parsed != null && parsed.length > 3) {
                result = parsed[3];
                if (result != null && result.equals(StringDecoder._se_v1(EMPTY_A).intern())) {
                    result = null;
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Decrypts the info file and parses the session id written after its head: the digits start at
     * offset 7 when the text contains a StringDecoder marker and at offset 20 otherwise, and end
     * at the first separator. For example, a 7-character head followed by 12345 and a separator
     * gives 12345. A missing file or a parse error returns 0.
     */
    public static long readStoredLong() {
        long value = 0;
        try {
            byte[] raw = readBytes(CoreConfig.infoFilePath);
            if (raw == null) {
                DebugLog.log(StringDecoder._se_v1(EMPTY_A).intern());
                return 0;
            }
            String data = new String(Rc4Cipher.crypt(raw, CoreConfig.fileKey));
            String numStr;
            if (data.contains(StringDecoder._se_v1(EMPTY_A).intern())) {
                numStr = data.substring(7);
            } else {
                numStr = data.substring(20);
            }

            int sep = numStr.indexOf(StringDecoder._se_v1(EMPTY_A).intern());
            if (sep >= 0) {
                numStr = numStr.substring(0, sep);
            }
            value = Long.parseLong(numStr);
            if (value == 0) {
                value = 0;
            }
        } catch (Exception e) {
            DebugLog.log(StringDecoder._se_v1(EMPTY_A).intern() + e.toString());
        }
        DebugLog.log(StringDecoder._se_v1(EMPTY_A).intern() + String.valueOf(value));
        return value;
    }

    /**
     * Joins a formatted current time, client id, app id, a StringDecoder constant and extra, with
     * the same separator between each part.
     */
    private static String buildRecord(String extra) {
        String timestamp = new SimpleDateFormat(
                StringDecoder._se_v1(EMPTY_A).intern(),
                Locale.getDefault()
        ).format(new Date());

        String sep = StringDecoder._se_v1(EMPTY_A).intern();
        return timestamp + sep + CoreConfig.clientId + sep + CoreConfig.appId + sep
                + StringDecoder._se_v1(EMPTY_A).intern() + sep + extra;
    }

    /**
     * Writes CoreConfig.alias to the data file, replacing any earlier content, and does nothing
     * when alias is null. The lock is created inside the method, so tryLock succeeds on it.
     */
    public static void saveStringToFile() {
        final String ENCODING = StringDecoder._se_v1(EMPTY_A).intern();

        if (CoreConfig.alias == null) {
            return;
        }

        DebugLog.log(StringDecoder._se_v1(EMPTY_A).intern() + CoreConfig.dataFilePath);
        FileOutputStream fos = null;
        ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();

        try {
            if (writeLock.tryLock()) {
                File file = new File(CoreConfig.dataFilePath);
                if (!file.exists()) {
                    if (!file.createNewFile()) {
                        DebugLog.log(StringDecoder._se_v1(EMPTY_A).intern() + file.toString() + StringDecoder._se_v1(EMPTY_A).intern());
                        return;
                    }
                }
                fos = new FileOutputStream(CoreConfig.dataFilePath);
                byte[] bytes = CoreConfig.alias.getBytes(ENCODING);
                fos.write(bytes);
            }
        } catch (Exception e) {
            DebugLog.log(StringDecoder._se_v1(EMPTY_A).intern() + e.toString());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            writeLock.unlock();
        }
    }

    private static boolean isPackageInstalled(String pkg) {
        try {
            CoreConfig.context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String readValueFromPath(String path) {
        return readValueFromFile(path);
    }

    /**
     * XORs each byte of the client id with the byte at the same index of CoreConfig.xorMask and
     * stores the result as Base64. The mask must be at least as long as the id's bytes, or
     * indexing throws. Applying the same XOR again restores the id: for example, 0x41 ^ 0x03 =
     * 0x42 and 0x42 ^ 0x03 = 0x41.
     */
    public static void saveEncodedClientId() {
        byte[] input = CoreConfig.clientId.getBytes();
        byte[] encoded = new byte[input.length];
        for (int i = 0; i < input.length; i++) {
            encoded[i] = (byte) (input[i] ^ CoreConfig.xorMask[i]);
        }
        FileParamStore.getInstance().setParam(
                StringDecoder._se_v1(EMPTY_A).intern(),
                Base64.encodeToString(encoded, Base64.DEFAULT)
        );
    }

    /**
     * Returns the second field of the decrypted info file. It returns null when the file is
     * missing or the field equals a sentinel, and an empty string when the record has fewer than
     * three fields or decryption throws, because value starts as empty.
     */
    private static String readValueFromFile(String path) {
        String value = "";
        try {
            byte[] raw = readBytes(path);
            if (raw == null) {
                DebugLog.log(StringDecoder._se_v1(EMPTY_A).intern());
                return null;
            }
            String[] fields = new String(Rc4Cipher.crypt(raw, CoreConfig.fileKey))
                    .split(StringDecoder._se_v1(EMPTY_A).intern());
            if (fields.length > 2) {
                value = fields[1];
                if (value != null && value.equals(StringDecoder._se_v1(EMPTY_A).intern())) {
                    value = null;
                }
            }
        } catch (Exception ignored) {
        }
        DebugLog.log(StringDecoder._se_v1(EMPTY_A).intern() + String.valueOf(value));
        return value;
    }

    /**
     * Passing empty content makes writeToFilesDir truncate rather than append.
     */
    public static void clearRecords() {
        writeToFilesDir(CoreConfig.context, EMPTY_C);
    }

    /**
     * Turns the stored timestamps into one string, with one formatted line per record joined by
     * separators and the trailing separator removed. It returns null when the file is missing or
     * empty, and clears the file and returns null on stale or malformed data.
     */
    public static String readRecords() {
        String result = null;
        String path = CoreConfig.context.getFilesDir().getPath() + StringDecoder._se_v1(EMPTY_A).intern();

        try {
            byte[] raw;
            synchronized (LOCK) {
                raw = readBytes(path);
            }
            if (raw == null) {
                return null;
            }

            String content = new String(raw);
            if (!TextUtils.isEmpty(content)) {
                // Removes only one character, so this relies on the record separator being a
                // single character.
                if (content.endsWith(StringDecoder._se_v1(EMPTY_A).intern())) {
                    content = content.substring(0, content.length() - 1);
                }
                String[] entries = content.split(StringDecoder._se_v1(EMPTY_A).intern());
                // Only when there are more than 300 entries is the first one checked; if it is
                // older than seven days (604,800,000 ms), all records are discarded. For example,
                // 301 entries with the first from eight days ago are cleared.
                if (entries.length > 300) {
                    long oldest = System.currentTimeMillis() - Long.parseLong(entries[0]);
                    if (oldest > 7L * 24 * 3600 * 1000) {
                        clearRecords();
                        return null;
                    }
                }

                StringBuilder sb = new StringBuilder();
                for (String entry : entries) {
                    // A non-numeric entry throws NumberFormatException here, which reaches the
                    // Throwable handler and clears the whole file.
                    Date d = new Date(Long.parseLong(entry));
                    final String pattern = StringDecoder._se_v1(EMPTY_A).intern();
                    String formatted = new SimpleDateFormat(pattern, Locale.getDefault()).format(d);
                    // Each line starts with the time of this call, not the entry's time; the
                    // entry's own time is appended last as formatted.
                    sb.append(new SimpleDateFormat(StringDecoder._se_v1(EMPTY_A).intern(), Locale.getDefault()).format(new Date())).append(StringDecoder._se_v1(EMPTY_A).intern());
                    sb.append(CoreConfig.clientId).append(StringDecoder._se_v1(EMPTY_A).intern());
                    sb.append(CoreConfig.appId).append(StringDecoder._se_v1(EMPTY_A).intern());
                    sb.append(StringDecoder._se_v1(EMPTY_A).intern()).append(StringDecoder._se_v1(EMPTY_A).intern());
                    sb.append(formatted).append(StringDecoder._se_v1(EMPTY_A).intern());
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                result = sb.toString();
            }
        } catch (Throwable e) {
            DebugLog.log(StringDecoder._se_v1(EMPTY_A).intern() + e.toString());
            clearRecords();
        }
        return result;
    }

    /**
     * Returns true whenever creating and deleting the file at a StringDecoder path raises no
     * exception; the boolean results of createNewFile and delete are not checked.
     */
    public static boolean checkFileWritable() {
        try {
            File file = new File(StringDecoder._se_v1(EMPTY_A).intern());
            if (!file.exists()) {
                file.createNewFile();
            }
            file.delete();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
