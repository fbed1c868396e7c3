package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Output stream that writes into a file of preset length at a seekable position.
 */
public class RandomAccessFileOutputStream extends OutputStream {
    public RandomAccessFile file;

    public RandomAccessFileOutputStream(File file, int size) {
        String msg = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();

        try {
            this.file = new RandomAccessFile(file, StringDecoder._se_v1("").intern());
            this.file.setLength(size);
        } catch (FileNotFoundException e) {
            HMSLog.e(tag, msg);
        } catch (IOException e) {
            IOUtils.closeQuietly(this.file);
            HMSLog.e(tag, msg);
        }
    }

    /**
     * Jump to a specific position.
     *
     * @param position Position in bytes from the start of the file.
     */
    public void seek(long position) throws IOException {
        if (file != null) {
            file.seek(position);
        }
    }

    /**
     * Close the stream.
     */
    @Override
    public void close() throws IOException {
        if (file != null) {
            file.close();
        }
    }

    /**
     * Write a single byte.
     *
     * @param oneByte the byte to write.
     */
    @Override
    public void write(int oneByte) throws IOException {
        write(new byte[] {(byte) oneByte}, 0, 1);
    }

    /**
     * Write part of a buffer.
     *
     * @param buffer the buffer holding the byte data.
     * @param offset the start offset in the buffer.
     * @param count the number of bytes to write.
     */
    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        if (file != null) {
            file.write(buffer, offset, count);
        }
    }
}
