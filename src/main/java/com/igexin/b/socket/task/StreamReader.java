/*
 * Buffers an InputStream and reads from it; readFully fills the whole array or throws an
 * IOException when the stream ends first.
 */
package com.igexin.b.socket.task;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/** 数据流读取器。 */
public final class StreamReader {
  private final BufferedInputStream stream;

  public StreamReader(InputStream in) {
    stream = new BufferedInputStream(in);
  }

  private StreamReader(Socket s) throws IOException {
    stream = new BufferedInputStream(s.getInputStream());
  }

  private int readByte() throws IOException {
    return stream.read();
  }

  /**
   * Returns the size of the last read, not the total, and stops early at end of stream with 0 or
   * -1; for len 10 read as 6 then 4 it returns 4.
   */
  private int readRange(byte[] b, int off, int len) throws IOException {
    int count = 0;
    for (int n = 0; n < len; n += count) {
      count = stream.read(b, off + n, len - n);
      if (count <= 0) break;
    }
    return count;
  }

  private int readChunk(byte[] chunk) throws IOException {
    return stream.read(chunk);
  }

  private void close() throws IOException {
    stream.close();
  }

  /**
   * 读取固定长度的字节数组。
   *
   * @param b byte[]
   * @return 最后一次读取的字节数
   */
  public final int readFully(byte[] b) throws IOException {
    int len = b.length;
    int count = 0;
    // For an 8-byte array read as 5 then 3, the loop ends with read 8 and returns 3; a zero-length
    // array skips the loop and returns 0.
    for (int read = 0; read < len; read += count) {
      count = stream.read(b, read, len - read);
      if (count <= 0) {
        throw new IOException(StringDecoder._se_v1("").intern());
      }
    }
    return count;
  }

}
