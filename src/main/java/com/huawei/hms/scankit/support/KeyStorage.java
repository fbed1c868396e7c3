package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.IoUtil;
import apkmanager.stringen.v1.StringDecoder;

import java.io.File;
import java.io.IOException;

/**
 * Stores the key parts in files under the app's files directory.
 **/
public class KeyStorage {

    private static final long ONE_YEAR_IMMEDIATE = 31_536_000_000L;
    // The files directory path of the App
    public String filesDirPath;

    public KeyStorage() {
        filesDirPath = AppContext.getContext().getFilesDir().getPath();
    }

    /**
     * Reads a key part from its file. If the file can't be created, a new key part is generated and written.
     *
     * @param fileName file name.
     * @return key part string.
     */
    private String loadKey(String fileName) {
        final File file = new File(buildPath(fileName), StringDecoder._se_v1("").intern() + fileName);
        if (ensureFile(file)) {
            return IoUtil.readFile(file);
        }

        String codeKey = CipherFacade.getInstance().encodeToString(((CipherFacade.KeySeed) null).bytes);
        IoUtil.writeFile(file, codeKey);
        return codeKey;
    }

    /**
     * Save the key string to a file.
     *
     * @param fileName  file name.
     * @param encodeKey key part string.
     */
    private void saveKey(String fileName, String encodeKey) {
        final File parent = new File(buildPath(fileName));
        final File file = new File(buildPath(fileName), StringDecoder._se_v1("").intern() + fileName);
        if (!parent.exists() && parent.mkdirs()) {
            ReportLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        if (ensureFile(file)) {
            IoUtil.writeFile(file, encodeKey);
        } else {
            ReportLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }

    private boolean ensureFile(File file) {
        if (file.exists()) {
            return true;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            ReportLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        return false;
    }

    /**
     * combine key string.
     *
     * @param firstPart  first key part.
     * @param secondPart  second key part.
     * @param thirdPart  third key part.
     * @param fourthPart  fourth key part.
     * @return char[]
     */
    private char[] combineKey(String firstPart, String secondPart, String thirdPart, String fourthPart) {
        byte[] a = CipherFacade.getInstance().decodeToBytes(firstPart);
        byte[] b = CipherFacade.getInstance().decodeToBytes(secondPart);
        byte[] c = CipherFacade.getInstance().decodeToBytes(thirdPart);
        byte[] d = CipherFacade.getInstance().decodeToBytes(fourthPart);
        int size = a.length;
        if (size > b.length) {
            size = b.length;
        }
        if (size > c.length) {
            size = c.length;
        }
        if (size > d.length) {
            size = d.length;
        }

        char[] combined = new char[size];
        for (int i = 0; i < size; i++) {
            combined[i] = (char) (((char) a[i]) ^ ((char) b[i]) ^ ((char) c[i]) ^ ((char) d[i]));
        }
        return combined;
    }

    /**
     * Builds the directory path of a key file.
     *
     * @param fileName  file name.
     * @return path
     */
    private String buildPath(String fileName) {
        return filesDirPath + StringDecoder._se_v1("").intern().replace(StringDecoder._se_v1("").intern(), fileName);
    }

    /**
     * Check current time expired.
     *
     * @return true if expired.
     */
    private boolean isKeyExpired() {
        long start = PrefsStore.getLong(AppContext.getContext(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), -1L);
        if (-1 == start) {
            ReportLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return true;
        }
        return System.currentTimeMillis() - start > ONE_YEAR_IMMEDIATE;
    }

    /**
     * Loads the key parts, regenerating them when they are older than a year, and combines them.
     *
     * @return combined key string.
     */
    public String getKey() {
        String a;
        String b;
        String c;
        String d;
        if (isKeyExpired()) {
            ReportLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            a = CipherFacade.getInstance().encodeToString(((CipherFacade.KeySeed) null).bytes);
            saveKey(StringDecoder._se_v1("").intern(), a);
            b = CipherFacade.getInstance().encodeToString(((CipherFacade.KeySeed) null).bytes);
            saveKey(StringDecoder._se_v1("").intern(), b);
            c = CipherFacade.getInstance().encodeToString(((CipherFacade.KeySeed) null).bytes);
            saveKey(StringDecoder._se_v1("").intern(), c);
            d = CipherFacade.getInstance().encodeToString(((CipherFacade.KeySeed) null).bytes);
            saveKey(StringDecoder._se_v1("").intern(), d);
            PrefsStore.putLong(AppContext.getContext(), StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), System.currentTimeMillis());
        } else {
            a = loadKey(StringDecoder._se_v1("").intern());
            b = loadKey(StringDecoder._se_v1("").intern());
            c = loadKey(StringDecoder._se_v1("").intern());
            d = loadKey(StringDecoder._se_v1("").intern());
        }

        char[] sec = combineKey(a, b, c, StringDecoder._se_v1("").intern());
        byte[] key = CipherFacade.getInstance().decodeToBytes(d);
        return CipherFacade.getInstance().combine(sec, key);
    }
}
