/*
 * Stores PerfRecord counters in line-based text files and reads them back. Each line holds a key
 * built by encodeRecord from four fields, followed by a count and value pair. saveRecords adds new
 * counts to those already in the file. readRecordsFromFile turns the lines back into PerfRecords
 * and returns their JSON strings. Both public methods hold an exclusive lock on a companion file
 * named after the data file while they touch it. parseRecord and parseCounts undo the formats that
 * encodeRecord and saveRecords write.
 */
package com.xiaomi.stats.cache;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.stat.data.BaseRecord;
import com.xiaomi.stat.data.PerfRecord;
import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.IOUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class StatsFiles {
    /**
     * Joins sdkVersion, appId, appVersion and code in that order with one separator, and
     * parseRecord reads the four parts back in the same order. The result serves both as the
     * in-memory merge key in StatsCache and as the per-line key on disk.
     */
    public static String encodeRecord(PerfRecord record) {
        int sdkVersion = record.sdkVersion;
        String separator = StringDecoder._se_v1("").intern();
        return sdkVersion + separator +
                record.appId + separator +
                record.appVersion + separator +
                record.code;
    }

    public static List<String> readRecordsFromFile(String filename)
    {
        List<String> records = new ArrayList<String>();
        // An empty name or a missing file gives an empty list, never null.
        if ((TextUtils.isEmpty(filename)) || (!new File(filename).exists())) {
            return records;
        }FileLock lock = null;
        File lockFile=null;
        RandomAccessFile raf = null;
        BufferedReader reader=null;
        try {

            // The lock is held on this companion file, not on the data file. saveRecords builds
            // the same name, so a read waits for a save in progress and the reverse. The file is
            // deleted again in the finally block.
            lockFile=new File(filename+ StringDecoder._se_v1("").intern());
            IOUtils.ensureFile(lockFile);
            raf= new RandomAccessFile(lockFile, StringDecoder._se_v1("").intern());

            FileChannel fileChannel = raf.getChannel();
            // FileChannel.lock blocks until an exclusive lock on the whole file is granted.
            lock = fileChannel.lock();
            reader = new BufferedReader(new FileReader(filename));
            while (true) {
                String line = reader.readLine();
                if (line == null) break;
                // The first part is the encoded record key and the second holds the counts. Parts
                // beyond two are ignored, and lines with fewer parts or an empty one are skipped.
                String[] contents = line.split(StringDecoder._se_v1("").intern());
                if ((contents.length >= 2) && (!TextUtils.isEmpty(contents[0])) && (!TextUtils.isEmpty(contents[1]))) {
                    PerfRecord record = parseRecord(contents[0]);
                    long[] values;
                    // A line is kept only when both halves parse. parseCounts gives 0 and 0 when
                    // its text has fewer than two parts, so such a line still yields a record with
                    // zero counters.
                    if ((record != null) && ((values = parseCounts(contents[1])) != null)) {
                        record.perfCount = values[0];
                        record.perfValue = values[1];
                    } else {
                        record = null;
                    }
                    if (record != null)
                        records.add(record.toJsonString());
                }
            }
        }
        catch (Exception ex) {
            // Any failure ends the loop, but the lines parsed before it are still returned.
            Logger.log(ex);
        } finally {
            if ((lock != null) && (lock.isValid()))
                try {
                    lock.release();
                } catch (IOException ex2) {
                    Logger.log(ex2);
                }
            IOUtils.closeQuietly(raf);
            IOUtils.closeQuietly(reader);

            if(null!=lockFile) lockFile.delete();
        }
        return records;
    }

    /**
     * Deletes the old file and writes every entry as key, separator and value on its own line, in
     * HashMap order. With a null or empty map it returns first and leaves any existing file in
     * place.
     */
    private static void writeMap(String filename, HashMap<String, String> counts) {
        if ((TextUtils.isEmpty(filename)) || (counts == null) || (counts.size() == 0)) {
            return;
        }
        File file = new File(filename);
        if (file.exists()) {
            file.delete();
        }
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file));
            for (String key : counts.keySet()) {
                String value = counts.get(key);
                writer.write(key + StringDecoder._se_v1("").intern() + value);
                writer.newLine();
            }
        } catch (Exception ex) {
            Logger.log(ex);
        } finally {
            IOUtils.closeQuietly(writer);
        }
    }

    /**
     * Merges records into the file. The records array must not be null, and each non-null element
     * is cast to PerfRecord, so any other type throws, is caught below and leaves the file as it
     * was.
     */
    public static void saveRecords(String filename, BaseRecord[] records) {
        FileLock lock = null;

        if ((records.length > 0) && (!TextUtils.isEmpty(filename))) {
            RandomAccessFile raf =null;
            try {
                File lockFile=new File(filename+StringDecoder._se_v1("").intern());
                IOUtils.ensureFile(lockFile);
                raf= new RandomAccessFile(lockFile, StringDecoder._se_v1("").intern());
                lock = raf.getChannel().lock();
                // Reading, merging and rewriting all happen while the lock is held, so another
                // holder of the same lock never sees a half-written file.
                HashMap<String, String> countsByKey = readMap(filename);
                for (BaseRecord perfRecord : records) {
                    if (perfRecord != null) {
                        String key = encodeRecord((PerfRecord)perfRecord);
                        long perfCount = ((PerfRecord)perfRecord).perfCount;
                        long perfValue =((PerfRecord) perfRecord).perfValue;
                        // Records with a count of zero or less, or with a negative value, are left
                        // out.
                        if ((!TextUtils.isEmpty(key)) && (perfCount > 0) && (perfValue >= 0)) {
                            String value = countsByKey.get(key);
                            boolean firstTime = TextUtils.isEmpty(value);
                            String separator = StringDecoder._se_v1("").intern();
                            if (firstTime) {
                                value = perfCount + separator + perfValue;
                            } else {
                                // Long addition runs before string concatenation because + groups
                                // left to right: stored 3 and 10 with new 2 and 5 give 5 and 15
                                // joined by the separator.
                                long[] storedCounts = parseCounts(value);
                                if ((storedCounts != null) && (storedCounts[0] > 0) && (storedCounts[1] >= 0))
                                    value = storedCounts[0] + perfCount + separator + (storedCounts[1] + perfValue);
                                else {
                                    // Stored text that does not parse, or that has a non-positive
                                    // count or a negative value, is replaced by the new counts
                                    // alone.
                                    value = perfCount + separator + perfValue;
                                }
                            }
                            countsByKey.put(key, value);
                        }
                    }
                }
                writeMap(filename, countsByKey);
            } catch (Throwable tr) {
                // The failure is only logged; the lock and the file are still released below.
                Logger.info(StringDecoder._se_v1("").intern());
            } finally {
                if ((lock != null) && (lock.isValid()))
                    try {
                        lock.release();
                    } catch (IOException ex2) {
                        Logger.log(ex2);
                    }
                IOUtils.closeQuietly(raf);
            }
        }
    }

    /**
     * Returns a two-element array of count and value. Two numeric parts such as 12 and 340 give
     * {12, 340}, fewer than two parts give {0, 0}, and a non-numeric part or null input gives
     * null.
     */
    private static long[] parseCounts(String countsStr) {
        long[] result = new long[2];
        try {
            String[] parts = countsStr.split(StringDecoder._se_v1("").intern());
            if (parts.length < 2) {
                return result;
            }
            result[0] = Long.parseLong(parts[0].trim());
            result[1] = Long.parseLong(parts[1].trim());
        } catch (Exception ex) {
            Logger.log(ex);
            result = null;
        }
        return result;
    }

    /**
     * Maps each line's first part to its second. Lines with fewer than two parts or an empty one
     * are skipped, a repeated key keeps its last value, and a read error returns what was read so
     * far.
     */
    private static HashMap<String, String> readMap(String filename) {
        HashMap counts = new HashMap();
        if ((TextUtils.isEmpty(filename)) || (!new File(filename).exists())) {
            return counts;
        }BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader(filename));
            while (true) {
                String line = reader.readLine();
                if (line == null) break;
                String[] parts = line.split(StringDecoder._se_v1("").intern());

                if ((parts.length >= 2) && (!TextUtils.isEmpty(parts[0])) && (!TextUtils.isEmpty(parts[1])))
                    counts.put(parts[0], parts[1]);
            }
        }
        catch (Exception ex) {
            Logger.log(ex);
        } finally {
            IOUtils.closeQuietly(reader);
        }
        return counts;
    }

    /**
     * Rebuilds a record from the four parts that encodeRecord writes; fewer than four parts, or
     * any empty part, returns null.
     */
    private static PerfRecord parseRecord(String recordStr) {
        PerfRecord record = null;
        try {
            String[] parts = null;
            if (TextUtils.isEmpty(recordStr)) {
                parts = null;
            } else {
                parts = recordStr.split(StringDecoder._se_v1("").intern());
            }

            if ((parts == null) || (parts.length < 4)) {
                return record;
            }
            if ((TextUtils.isEmpty(parts[0])) || (TextUtils.isEmpty(parts[1])) || (TextUtils.isEmpty(parts[2])) || (TextUtils.isEmpty(parts[3])))
            {
                return record;
            }
            record=new PerfRecord();
            record.sdkVersion= Integer.parseInt(parts[0]);
            record.appId=parts[1];
            record.appVersion=Integer.parseInt(parts[2]);
            record.code=Integer.parseInt(parts[3]);

        } catch (Exception ex) {
            Logger.info(StringDecoder._se_v1("").intern());
        }
        return record;
    }
}
