/*
 * Small file helpers: make sure a file exists, and close streams without raising I/O errors.
 */
package com.xiaomi.push;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public final class IOUtils {

    private IOUtils() {}

    /** Creates the file and its folders when missing. */
    public static boolean ensureFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result is ignored; if the folders cannot be made, createNewFile below throws
            // IOException.
            parent.mkdirs();
        }
        return file.exists() || file.createNewFile();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Only IOException is swallowed; runtime exceptions still propagate.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
