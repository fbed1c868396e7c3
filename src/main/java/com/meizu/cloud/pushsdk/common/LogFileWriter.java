/*
 * Writes encoded log lines to one file per formatted date, and keeps the directory down to the
 * seven newest matching files. open creates the directory and file as needed and opens an
 * appending writer; write encodes and appends one line; close flushes and releases the writer.
 * BufferedLogger calls them in the order open, write per entry, close. write does nothing while no
 * file is open.
 */
package com.meizu.cloud.pushsdk.common;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

class LogFileWriter {

    /**
     * Null while closed; set by open and reset by close.
     */
    private BufferedWriter writer;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern());
    private final LogEncoder encoder = new LogEncoder(StringDecoder._se_v1("").intern());

    // Orders files newest first.
    class FileAgeComparator implements Comparator<File> {

        FileAgeComparator() {
        }

        public int compareByModified(File f1, File f2) {
            // Returns only the sign, never the long difference itself. Example: f1 modified at
            // 2000 and f2 at 1000 gives 1000, so -1 places f1 first.
            long diff = f1.lastModified() - f2.lastModified();
            if (diff > 0) {
                return -1;
            }
            if (diff == 0) {
                return 0;
            }
            return 1;
        }

        @Override
        public int compare(File f1, File f2) {
            return compareByModified(f1, f2);
        }
    }

    public LogFileWriter() {
    }

    public void close() throws IOException {
        if (this.writer != null) {
            this.writer.flush();
            this.writer.close();
            this.writer = null;
        }
    }

    // Keeps only the seven most recently modified log files.
    void deleteOldFiles(File file) {
        File[] files = file.listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                // Only names with the log suffix are counted, so other files in the directory are
                // never deleted.
                return pathname.getName().endsWith(StringDecoder._se_v1("").intern());
            }
        });
        int filesLimit = 7;
        // listFiles gives null when the path is not a readable directory, and then nothing is
        // deleted. With 9 files sorted newest first, indices 7 and 8 are deleted.
        if (files != null && files.length > 7) {
            Arrays.sort(files, new FileAgeComparator());
            while (filesLimit < files.length) {
                files[filesLimit].delete();
                filesLimit++;
            }
        }
    }

    public void open(String directory) throws IOException {
        File dir = new File(directory);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                // The exception reaches BufferedLogger's write task, which closes the writer and
                // gives up on that batch.
                throw new IOException(
                        StringDecoder._se_v1("").intern() + directory
                                + StringDecoder._se_v1("").intern());
            }
        }
        boolean newFile = false;
        // Entries keep going to the same file until the date format yields a different name.
        String fileName = this.dateFormat.format(new Date());
        File logFile = new File(directory, fileName + StringDecoder._se_v1("").intern());
        if (!logFile.exists()) {
            if (!logFile.createNewFile()) {
                Log.e(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern() + fileName
                                + StringDecoder._se_v1("").intern());
            } else {
                newFile = true;
            }
        }
        // Pruning runs only when open has just created a file, not on every flush.
        if (newFile) {
            deleteOldFiles(dir);
        }
        // Append mode keeps earlier entries already written to the same file.
        this.writer = new BufferedWriter(new FileWriter(logFile, true));
    }

    public void write(String header, String tag, String message) throws IOException {
        if (this.writer != null) {
            // The line is header, tag, a separator and the message, turned into bytes with the
            // platform default charset and encoded before being written.
            this.writer.write(this.encoder.encode((header + tag + StringDecoder._se_v1("").intern() + message).getBytes()));
            this.writer.write(StringDecoder._se_v1("").intern());
        }
    }
}
