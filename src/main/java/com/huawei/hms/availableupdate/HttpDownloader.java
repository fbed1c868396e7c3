/*
 * Downloads a URL over HTTPS into an output stream, either whole or from a byte offset. download
 * calls openConnection2, which accepts only HttpsURLConnection, installs the
 * SecureSSLSocketFactory, sets timeouts and marks the downloader busy. The volatile state lets
 * cancel, called from another thread, stop copyStream after its current buffer is written. close
 * resets the state to idle and disconnects, so it should follow each download.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.IOUtils;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

/**
* 使用Http协议下载。
*
*/
public class HttpDownloader implements Downloader {
  /**
   * Used as both the read buffer size and the BufferedInputStream size.
   */
  private static final int BUFFER_LEN = 4096;

   // 空闲状态：IDLE。忙碌状态：连接已打开。取消状态：已取消。（openConnection成功后切换为忙碌状态）
  private static final int STATE_IDLE = -1;

  private static final int STATE_BUSY = 0;

  private static final int STATE_CANCELED = 1;

  /**
   * Null when the URL did not yield an HTTPS connection; otherwise kept until close disconnects
   * it.
   */
  public HttpsURLConnection connection;

  /**
   * Volatile so a cancel from another thread is seen inside the copy loop.
   */
  public volatile int state = STATE_IDLE;

  @Override
  public int download(String url, OutputStream out, int start, int end, Context context) throws IOException, DownloadException {
    int result;
    InputStream input = null;
    openConnection2(url, context);
    // A non-HTTPS URL or a null connection ends the download with -1 before any request is sent.
    if (connection == null) {
      HMSLog.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
      return -1;
    }
    connection.setRequestMethod(StringDecoder.decode("").intern());
    // The range header is added only for a positive start; start 0 requests the whole body.
    if (start > 0) {
      connection.addRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + start + StringDecoder.decode("").intern() + end);
    }
    try {
      int responseCode = connection.getResponseCode();
      // A ranged request needs 206 and a full one needs 200; any other code is returned without
      // reading the body, leaving out untouched.
      if ((start > 0 && responseCode == 206) || (start <= 0 && responseCode == 200)) {
        input = connection.getInputStream();
        copyStream(new BufferedInputStream(input, BUFFER_LEN), out);
        out.flush();
      }
      result = responseCode;
    } finally {
      // Only the stream is closed here; the connection stays open until close.
      IOUtils.closeQuietly(input);
    }
    return result;
  }

  @Override
  public void cancel() {
    // Only sets the flag, which copyStream checks after each buffer write; the next
    // openConnection2 sets the state back to busy.
    state = STATE_CANCELED;
  }

  public final void copyStream(InputStream is, OutputStream os) throws IOException, DownloadException {
    byte[] bytes = new byte[BUFFER_LEN];
    int count;
    while (true) {
      if (-1 == (count = is.read(bytes))) {
        break;
      }
      os.write(bytes, 0, count);
      // 检查是否已取消，以便尽早退出
      if (state == STATE_CANCELED) {
        throw new DownloadException(StringDecoder.decode("").intern());
      }
    }
  }

  public final void openConnection2(String url, Context context) throws IOException {
    // 如果连接已被使用过，则记录错误，然后继续尝试打开连接。
    if (state == STATE_BUSY) {
      HMSLog.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
    }
    URL urlInstance = new URL(url);
    URLConnection urlConnection = urlInstance.openConnection();
    if (urlConnection == null) {
      HMSLog.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
      return;
    }
    if (urlConnection instanceof HttpsURLConnection) {
      connection = (HttpsURLConnection) urlConnection;
      SecureSSLSocketFactory sslSocketFactory;
      try {
        /*
        Get the specified SSLSocketFactory instance.
         */
        sslSocketFactory = SecureSSLSocketFactory.getInstance(context);
        // When the factory is null, the connection keeps its default socket factory.
        if (sslSocketFactory != null) {
          connection.setSSLSocketFactory(sslSocketFactory);
        }
      } catch (KeyManagementException | NoSuchAlgorithmException | IOException | CertificateException | KeyStoreException | IllegalArgumentException | IllegalAccessException e) {
        HMSLog.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + e.getMessage());
        // Every security setup failure becomes an IOException; the original message reaches only
        // the log.
        throw new IOException(StringDecoder.decode("").intern());
      }

      // Connect and read timeouts are each 30000 ms, i.e. 30 seconds.
      connection.setConnectTimeout(30000);
      connection.setReadTimeout(30000);
      connection.setDoInput(true);
      connection.setDoOutput(true);
      connection.setUseCaches(false);
      connection.setInstanceFollowRedirects(true);
      // Busy is set only after the connection is fully configured.
      state = STATE_BUSY;
    } else {
      HMSLog.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
      connection = null;
    }
  }

  @Override
  public void close() {
    state = STATE_IDLE;
    if (connection != null) {
      connection.disconnect();
    }
  }
}
