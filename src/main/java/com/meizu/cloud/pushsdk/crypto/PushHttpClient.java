/*
 * Sends one encrypted request to a fixed URL and wraps the reply's status and body in an
 * HttpResult. request first adds a cached parameter to the header map: the stored user data, or
 * else the encrypted key, both taken from KeyManager. sendRequest then encrypts the content with
 * KeyManager, Base64-encodes it, gzips it into the request body and reads the reply. A response
 * header value, when present, is saved back into KeyManager as user data, so later calls send it
 * instead of the encrypted key. One shared instance is created lazily under LOCK, and every
 * getInstance call initialises KeyManager with the given Context.
 */
package com.meizu.cloud.pushsdk.crypto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHttpClient {
  private final static String TAG = "";

  /**
   * Guards creation of the single shared instance.
   */
  private static final Object LOCK = new Object();
  private static PushHttpClient instance = null;

  /**
   * If setting the system property fails, the error is printed and construction goes on to
   * initialise KeyManager.
   */
  private PushHttpClient(Context context) {
    try {
      System.setProperty(StringDecoder._se_v1("").intern(),
              StringDecoder._se_v1("").intern());
    } catch (Exception e) {
      e.printStackTrace();
    }
    KeyManager.init(context);
  }

  /**
   * Checks instance before and after taking LOCK so only one constructor runs when threads race.
   * Later calls re-run KeyManager.init with the newly passed Context instead.
   */
  public static PushHttpClient getInstance(Context context) {
    if (instance == null) {
      synchronized (LOCK) {
        if (instance == null) {
          instance = new PushHttpClient(context);
        }
      }
    } else {
      KeyManager.init(context);
    }
    return instance;
  }

  /**
   * Returns the given map, or a new one when it is null, with at most one added entry. That entry
   * is the cached user data if it is non-empty, otherwise the encrypted key if that is non-empty.
   * With neither, the map is unchanged. sendRequest turns every entry into a request header.
   */
  private Map<String, String> addCachedParams(Map<String, String> params) {
    if (params == null) {
      params = new HashMap<String, String>(2);
    }
    byte[] cacheData = KeyManager.getInstance().getUserData();
    if (cacheData != null && cacheData.length > 0) {
      String userData = new String(cacheData);
      DebugLogger.d(TAG, StringDecoder._se_v1("").intern()
              + userData);
      params.put(StringDecoder._se_v1("").intern(), userData);
    } else {
      // Without cached user data, fall back to the encrypted key
      byte[] encodedKey = KeyManager.getInstance().getEncryptedKeyBase64();
      if (encodedKey != null && encodedKey.length > 0) {
        String encryptedKey = new String(KeyManager.getInstance().getEncryptedKeyBase64());
        DebugLogger.d(TAG, StringDecoder._se_v1("").intern()
                + encryptedKey);
        params.put(StringDecoder._se_v1("").intern(), encryptedKey);
      }
    }
    return params;
  }

  /**
   * Closing in finally also finishes the gzip stream, writing its trailer. Without the close the
   * server would get a truncated body. Close errors are ignored.
   */
  private void writeGzipBody(HttpURLConnection connection, byte[] content) throws IOException {
    OutputStream output = null;
    try {
      output = new GZIPOutputStream(connection.getOutputStream());
      output.write(content);
      output.flush();
    } finally {
      if (output != null) {
        try {
          output.close();
        } catch (Exception e) {
        }
      }
    }
  }

  /**
   * A non-empty header replaces the user data in KeyManager, which addCachedParams then prefers
   * over the encrypted key on the next request. A missing or empty header keeps the old value.
   */
  private void storeResponseHeader(URLConnection connection) {
    try {
      String headerValue = connection.getHeaderField(StringDecoder._se_v1("").intern());
      DebugLogger.d(TAG, StringDecoder._se_v1("").intern() + headerValue);
      if (!TextUtils.isEmpty(headerValue)) {
        KeyManager.getInstance().setUserData(headerValue);
      }
    } catch (NullPointerException ex) {
    }
  }

  /**
   * Copies one byte at a time until read returns -1. An empty stream gives an empty array, not
   * null.
   */
  private byte[] readStream(InputStream stream) throws IOException {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    try {
      int b = stream.read();
      while (b != -1) {
        buffer.write(b);
        b = stream.read();
      }
      return buffer.toByteArray();
    } finally {
      try {
        buffer.close();
      } catch (IOException ex) {
      }
    }
  }

  /**
   * Returns null when content is null, when the URL is malformed, or when sending or reading
   * throws, since that catch only logs. Exceptions from openConnection or setRequestMethod
   * propagate to request instead.
   */
  private HttpResult sendRequest(String method, Map<String, String> headers, String content) throws Exception {
    HttpResult result = null;
    if(content != null){
      byte[] encrypt = KeyManager.getInstance().encrypt(content.getBytes());
      String encrypted = null;
      // If encryption yields null, the request is still sent, only without a body.
      if (encrypt != null) {
        //将加密后的数据进行BASE64编码
        encrypted = new String(Base64.encode(encrypt, Base64.NO_WRAP));
      }
      URL url = null;
      try {
        url = new URL(StringDecoder._se_v1("").intern());
      } catch (MalformedURLException e) {
        e.printStackTrace();
        return result;
      }
      InputStream inputStream = null;
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      connection.setRequestMethod(method);
      //得到输入流
      connection.setDoInput(true);
      connection.setDoOutput(true);
      //默认为true 防止数据缓存
      connection.setUseCaches(false);
      //下面是设置连接超时
      connection.setConnectTimeout(30000);
      //设置读取超时，连接成功后设备无返回数据
      connection.setReadTimeout(30000);
      connection.setRequestProperty(StringDecoder._se_v1("").intern(),
              StringDecoder._se_v1("").intern());
      connection.setRequestProperty(StringDecoder._se_v1("").intern(),
              StringDecoder._se_v1("").intern());
      connection.setRequestProperty(StringDecoder._se_v1("").intern(),
              StringDecoder._se_v1("").intern());
      connection.setRequestProperty(StringDecoder._se_v1("").intern(),
              StringDecoder._se_v1("").intern());
      // Caller headers are set after the four fixed ones, so a caller key equal to a fixed key
      // replaces its value.
      if (headers != null && headers.size() > 0) {
        Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
        while (iterator.hasNext()) {
          Map.Entry<String, String> entry = iterator.next();
          connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
      }
      try {
        if (encrypted != null) {
          writeGzipBody(connection, encrypted.getBytes());
        }
        // This call sends the request and waits for the status line, so both timeouts above apply
        // here.
        int responseCode = connection.getResponseCode();
        DebugLogger.d(TAG, StringDecoder._se_v1("").intern() + responseCode);
        // The response headers are read before getInputStream. For an error status,
        // HttpURLConnection throws there, the catch logs it, and the method returns null.
        storeResponseHeader(connection);
        logResponseHeader(connection);

        //对连接后获取的数据流进行处理
        inputStream = connection.getInputStream();
        byte[] rawInput = null;
        if (inputStream != null) {
          rawInput = readStream(inputStream);

          if (rawInput != null) {
            String raw = new String(rawInput);
            DebugLogger.d(TAG, StringDecoder._se_v1("").intern() + raw);
            JSONObject jsonObject = null;
            // If the body is not JSON or lacks the decoded field, the error is only printed and
            // the raw text is still returned below.
            try {
              jsonObject = new JSONObject(raw);
              jsonObject.getInt(StringDecoder._se_v1("").intern());
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        }
        // rawInput is null only when getInputStream returned null. A reply with an empty body
        // still yields an empty string.
        if (rawInput != null) {
          result = new HttpResult(responseCode, new String(rawInput));
        } else {
          result = new HttpResult(responseCode, null);
        }
      } catch (Exception e) {
        DebugLogger.e(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
      } finally {
        if (inputStream != null) {
          try {
            inputStream.close();
          } catch (IOException ex) {
          }
        }
        //断开连接
        connection.disconnect();
      }
    }
    return result;
  }

  private void logResponseHeader(URLConnection connection) {
    try {
      String headerValue = connection.getHeaderField(StringDecoder._se_v1("").intern());
      DebugLogger.d(TAG, StringDecoder._se_v1("").intern() + headerValue);
    } catch (NullPointerException ex) {
    }
  }

  /**
   * Public entry point. Any exception is printed and null is returned, so callers must check the
   * result for null.
   */
  public HttpResult request(String method, Map<String, String> headers, String content) {
    HttpResult result = null;
    headers = addCachedParams(headers);
    try {
      result = sendRequest(method, headers, content);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }


}
