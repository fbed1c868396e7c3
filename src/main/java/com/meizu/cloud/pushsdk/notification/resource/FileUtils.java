package com.meizu.cloud.pushsdk.notification.resource;

import java.io.File;

/** File moves and deletes for unpacked notification resources. */
public class FileUtils {

    /** Moves everything inside {@code from} into {@code to}, replacing files of the same name. */
    public static void renameFile(String from, String to) {
        File[] children = new File(from).listFiles();
        if (children == null) {
            return;
        }
        new File(to).mkdirs();
        for (File child : children) {
            File dest = new File(to, child.getName());
            deleteFile(dest.getPath());
            child.renameTo(dest);
        }
    }

    /** Deletes a file or a folder with all it holds. */
    public static void deleteFile(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getPath());
            }
        }
        file.delete();
    }
}
