/*
 * Static helpers for stream, file, connection and compression work. readStream and disconnect
 * serve HttpSender. readFile and writeFile move a whole string to and from a file with a fixed
 * charset. closeQuietly and closeStream absorb an IOException from close so that finally blocks do
 * not throw it, and deflate compresses a byte array in memory.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.ReportLogger;
import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.zip.Deflater;

public final class IoUtil {

    /**
     * Reads the whole file into a growing array and decodes it with a fixed charset. An empty
     * file, a missing file and a read error all return an empty string, so callers cannot tell
     * those cases apart.
     */
    public static String readFile(File path) {
        String str = StringDecoder._se_v1("").intern();
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(path);
            byte[] buffer = new byte[1024];
            byte[] chunk = new byte[1024];
            int index = 0;
            while (true) {
                int read = fileInputStream.read(chunk);
                if (read == -1) {
                    break;
                }
                if (read > 0) {
                    // The buffer grows only when the chunk does not fit. With a buffer of 1024,
                    // index 1000 and read 100, only 24 bytes are free, so the new array has (1024
                    // + 100) << 1 = 2248 bytes. index never passes buffer.length, so that size
                    // always holds the old data plus the chunk.
                    if (buffer.length - index >= read) {
                        System.arraycopy(chunk, 0, buffer, index, read);
                    } else {
                        // Grow the buffer to twice the size it needs now
                        byte[] newArr = new byte[(buffer.length + read) << 1];
                        System.arraycopy(buffer, 0, newArr, 0, index);
                        System.arraycopy(chunk, 0, newArr, index, read);
                        buffer = newArr;
                    }
                    index += read;
                }
            }
            if (index == 0) {
                return "";
            }
            byte[] resultValue;
            if (index <= 0) {
                resultValue = new byte[0];
            } else {
                // Copies exactly index bytes so the unused tail of buffer is not decoded.
                resultValue = new byte[index];
                System.arraycopy(buffer, 0, resultValue, 0, index);
            }
            return new String(resultValue, StringDecoder._se_v1("").intern());
        } catch (FileNotFoundException e) {
            ReportLogger.w(str, StringDecoder._se_v1("").intern());
            return "";
        } catch (IOException e2) {
            ReportLogger.w(str, StringDecoder._se_v1("").intern());
            return "";
        } finally {
            closeQuietly(fileInputStream);
        }
    }

    /**
     * Reads to end of stream in 1024-byte chunks and decodes everything with a fixed charset. The
     * input stream is left open for the caller to close, as HttpSender.readResponse does. Read
     * errors propagate as IOException.
     */
    public static String readStream(InputStream textStream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            while (true) {
                int peek = textStream.read(buffer);
                if (peek == -1) {
                    return bytes.toString(StringDecoder._se_v1("").intern());
                } else {
                    bytes.write(buffer, 0, peek);
                }
            }
        } finally {
            closeQuietly(bytes);
        }
    }

    /**
     * Null is ignored, and an IOException from close is logged rather than rethrown; other
     * exceptions still propagate.
     */
    public static void closeQuietly(Closeable that) {
        if (that != null) {
            try {
                that.close();
            } catch (IOException e) {
                ReportLogger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
    }

    /**
     * FileOutputStream replaces any existing contents. Failures are only logged, so the caller
     * gets no sign that the write failed.
     */
    public static void writeFile(File file, String config) {
        String logTag = StringDecoder._se_v1("").intern();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(config.getBytes(StringDecoder._se_v1("").intern()));
            out.flush();
        } catch (FileNotFoundException e) {
            ReportLogger.w(logTag, StringDecoder._se_v1("").intern());
        } catch (IOException e2) {
            ReportLogger.w(logTag, StringDecoder._se_v1("").intern());
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Same handling as closeQuietly, limited to output streams.
     */
    public static void closeStream(OutputStream that) {
        if (that != null) {
            try {
                that.close();
            } catch (IOException e) {
                ReportLogger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
    }

    /**
     * Closes the input stream before disconnecting. Any exception there, including the one thrown
     * for error statuses, is logged and disconnect still runs. that must be non-null.
     */
    public static void disconnect(HttpURLConnection that) {
        String tag = StringDecoder._se_v1("").intern();
        try {
            that.getInputStream().close();
        } catch (Exception e) {
            ReportLogger.w(tag, StringDecoder._se_v1("").intern());
        }
        that.disconnect();
        ReportLogger.d(tag, StringDecoder._se_v1("").intern());
    }

    /**
     * Compresses with a default Deflater, which writes the zlib format. deflate is called until
     * finished, and each call fills up to 1024 bytes of buffer. end() then releases the native
     * compressor state.
     */
    public static byte[] deflate(byte[] data) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        Deflater compresser = new Deflater();
        compresser.setInput(data);
        compresser.finish();
        byte[] buffer = new byte[1024];
        while (!compresser.finished()) {
            output.write(buffer, 0, compresser.deflate(buffer));
        }
        byte[] result = output.toByteArray();
        compresser.end();
        closeStream(output);
        return result;
    }
}
