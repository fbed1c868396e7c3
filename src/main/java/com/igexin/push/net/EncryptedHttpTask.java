/*
 * Runs one HTTP request from a RequestData as a background task, signing every request and, for
 * POSTs, encrypting the body before it is sent. execute checks the request, encodes a non-empty
 * body, then makes up to three attempts, using doGet when there is no body and doPost otherwise.
 * Both paths set headers through addHeaders, read a status-200 body with readResponse and pass it
 * to verifyResponse, which decrypts and checks it when the request asks for encryption. The
 * connection in flight is kept in a field so disconnect and cancel can close it.
 */
package com.igexin.push.net;

import android.os.Process;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.base.core.scheduler.BaseTask;
import com.igexin.base.core.util.IoHelper;
import com.igexin.push.config.ConfigFlags;
import com.igexin.push.util.CryptoHelper;
import com.igexin.push.util.EnvChecker;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 加密版HTTP请求任务
 */
public final class EncryptedHttpTask extends BaseTask {
    /**
     * 内部结果类
     */
    final class Result {
        /**
         * Set on header, signature or encryption failures; plain network failures come back with
         * error false and a null payload. execute retries on both and accepts only error false
         * with a non-null payload.
         */
        boolean error;
        /**
         * Response bytes, already decrypted when verifyResponse checked them; null on every
         * failure path.
         */
        byte[] payload;

        public Result(boolean error, byte[] payload) {
            this.error = error;
            this.payload = payload;
        }
    }

    private static final String EMPTY = "";
    /**
     * Used for both the connect timeout and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT_MS = 20000;
    /**
     * execute calls onFailure only after the last of these attempts has failed.
     */
    private static final int MAX_RETRIES = 3;
    /**
     * HttpTask returns the same value from its getTaskType.
     */
    public static final int TASK_TYPE = -2147483638;

    /**
     * Connection of the attempt in progress; each doGet or doPost replaces it, and disconnect
     * clears it.
     */
    private HttpURLConnection connection;
    public RequestData request;

    public EncryptedHttpTask(RequestData requestData) {
        super(0);
        this.request = requestData;
    }

    /**
     * A failed read and a thrown exception both give error false with a null payload, while
     * verifyResponse decides the result once bytes arrive; the connection is dropped on every
     * path.
     */
    private Result doGet(String urlString) {
        Result result;

        try {
            URL url = new URL(urlString);
            this.connection = (HttpURLConnection) url.openConnection();
            this.connection.setConnectTimeout(TIMEOUT_MS);
            this.connection.setReadTimeout(TIMEOUT_MS);
            this.connection.setRequestMethod(StringDecoder._se_v1("").intern());
            this.connection.setDoInput(true);
            // GET requests are signed as well, over an empty body.
            addHeaders(this.connection, null);
            byte[] readResponse = readResponse(this.connection);
            if (readResponse != null) {
                result = verifyResponse(this.connection, readResponse);
                disconnect();
            } else {
                disconnect();
                result = new Result(false, null);
            }
        } catch (Throwable t) {
            disconnect();
            result = new Result(false, null);
        }
        return result;
    }

    /**
     * Headers are added before encryptBody, which reads one of them back from the connection's
     * request properties to build its key, so swapping these steps leaves nothing to encrypt with.
     * If encryption yields null, the method returns error true without connecting. The stream and
     * the connection are closed on every path.
     */
    private Result doPost(String urlString, byte[] data) {
        Result result;
        DataOutputStream dataOutputStream = null;

        try {
            URL url = new URL(urlString);
            this.connection = (HttpURLConnection) url.openConnection();
            this.connection.setDoInput(true);
            this.connection.setDoOutput(true);
            this.connection.setRequestMethod(StringDecoder._se_v1("").intern());
            this.connection.setUseCaches(false);
            this.connection.setInstanceFollowRedirects(true);
            this.connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            this.connection.setConnectTimeout(TIMEOUT_MS);
            this.connection.setReadTimeout(TIMEOUT_MS);
            addHeaders(this.connection, data);

            byte[] encryptedData = encryptBody(data, this.connection);
            if (encryptedData != null) {
                this.connection.connect();
                dataOutputStream = new DataOutputStream(this.connection.getOutputStream());
                dataOutputStream.write(encryptedData, 0, encryptedData.length);
                dataOutputStream.flush();

                byte[] readResponse = readResponse(this.connection);
                if (readResponse != null) {
                    result = verifyResponse(this.connection, readResponse);
                    IoHelper.closeQuietly(dataOutputStream);
                    disconnect();
                } else {
                    IoHelper.closeQuietly(dataOutputStream);
                    disconnect();
                    result = new Result(false, null);
                }
            } else {
                IoHelper.closeQuietly(null);
                disconnect();
                result = new Result(true, null);
            }
        } catch (Throwable t) {
            IoHelper.closeQuietly(dataOutputStream);
            disconnect();
            result = new Result(false, null);
        }
        return result;
    }

    /**
     * Signs the request by hashing a fresh millisecond timestamp together with the body through
     * hashToBase64, and sends both with a key part and an auth token. A null body is signed as an
     * empty array. Each attempt calls this again, so every retry carries a new timestamp.
     */
    private static void addHeaders(HttpURLConnection httpURLConnection, byte[] body) {
        if (httpURLConnection != null) {
            if (body == null) {
                body = new byte[0];
            }
            httpURLConnection.addRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            String value = new String(CryptoHelper.getKeyPartB());
            httpURLConnection.addRequestProperty(StringDecoder._se_v1("").intern(), value);
            value = CryptoHelper.buildAuthToken();
            httpURLConnection.addRequestProperty(StringDecoder._se_v1("").intern(), value);
            String timestamp = String.valueOf(System.currentTimeMillis());
            String signature = CryptoHelper.hashToBase64(timestamp, body);
            httpURLConnection.addRequestProperty(StringDecoder._se_v1("").intern(), timestamp);
            httpURLConnection.addRequestProperty(StringDecoder._se_v1("").intern(), signature);
        }
    }

    /**
     * Hands a payload to the success callback and swallows anything it throws, so a callback fault
     * cannot cause a retry; execute does the same step inline.
     */
    private void deliver(byte[] data) {
        try {
            this.request.onSuccess(data);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the whole body only for status 200, copied in 1024-byte chunks until end of stream.
     * Any other 2xx status returns null. For status 400 and above, getInputStream throws, and the
     * catch also turns that into null.
     */
    private static byte[] readResponse(HttpURLConnection httpURLConnection) {
        InputStream inputStream = null;
        byte[] byteArray = null;
        try {
            inputStream = httpURLConnection.getInputStream();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            if (httpURLConnection.getResponseCode() == 200) {
                byte[] content = new byte[1024];
                while (true) {
                    int read = inputStream.read(content);
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(content, 0, read);
                }

                byteArray = byteArrayOutputStream.toByteArray();
            }
        } catch (Exception e) {
        } finally {
            IoHelper.closeQuietly(inputStream);
        }
        return byteArray;
    }

    /**
     * 用已写入请求头的签名作为密钥加密请求体
     */
    private static byte[] encryptBody(byte[] data, HttpURLConnection connection) {
        String prefix;
        // If the connection has no request property by this name, or its value is null, the method
        // returns null and doPost gives up without connecting.
        String header = StringDecoder._se_v1("").intern();
        byte[] encrypted = null;
        try {
            if (connection.getRequestProperties().containsKey(header)) {
                String headerValue = connection.getRequestProperty(header);
                if (headerValue != null) {
                    // The key is digest3 of the header value's bytes, taken in the platform
                    // default charset.
                    encrypted = CryptoHelper.encryptWithSecret(data, CryptoHelper.digest3(headerValue.getBytes()));
                }
            }
        } catch (Throwable e) {
            // Encryption errors are only logged, and encrypted stays null.
            prefix = StringDecoder._se_v1("").intern();
            DebugLog.log(new StringBuilder(prefix).append(e.toString()).toString());
        }
        return encrypted;
    }

    /**
     * 需要加密时校验响应头并解密响应体，否则原样返回
     */
    private Result verifyResponse(HttpURLConnection connection, byte[] data) {
        // The body is trusted only if three headers pass: the first must equal a fixed value, the
        // second gives a time string and the third a signature. The body is decrypted with digest3
        // of the time string. hashToBase64 over that time string and the decrypted bytes must then
        // equal the signature exactly. A missing header, a mismatch or an exception gives error
        // true with no payload.
        Result result;
        try {
            // This is the same test as shouldEncrypt; when it fails, the raw bytes pass through
            // unchecked.
            if (((this.request.encrypt ? 1 : 0) != 0) && EnvChecker.isClassPresent()) {
                String respHash = connection.getHeaderField(StringDecoder._se_v1("").intern());
                if (respHash == null || !respHash.equals(StringDecoder._se_v1("").intern())) {
                    DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(respHash).toString());
                    result = new Result(true, null);
                } else {
                    String respTime = connection.getHeaderField(StringDecoder._se_v1("").intern());
                    if (respTime == null) {
                        DebugLog.log(StringDecoder._se_v1("").intern());
                        result = new Result(true, null);
                    } else {
                        String respSign = connection.getHeaderField(StringDecoder._se_v1("").intern());
                        if (respSign == null) {
                            DebugLog.log(StringDecoder._se_v1("").intern());
                            result = new Result(true, null);
                        } else {
                            byte[] decryptedByte = CryptoHelper.decryptWithSecret(data, CryptoHelper.digest3(respTime.getBytes()));
                            String computedSign = CryptoHelper.hashToBase64(respTime, decryptedByte);
                            if (computedSign == null || !computedSign.equals(respSign)) {
                                DebugLog.log(StringDecoder._se_v1("").intern());
                                result = new Result(true, null);
                            } else {
                                result = new Result(false, decryptedByte);
                            }
                        }
                    }
                }
            } else {
                result = new Result(false, data);
            }
            return result;
        } catch (Throwable exception) {
            DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(exception.toString()).toString());
            result = new Result(true, null);
        }
        return result;
    }

    /**
     * Builds and stores the same signed GET connection that doGet sets up, but reads no response.
     */
    private HttpURLConnection openGetConnection(String urlString) throws IOException {
        URL url = new URL(urlString);
        this.connection = (HttpURLConnection) url.openConnection();
        this.connection.setConnectTimeout(TIMEOUT_MS);
        this.connection.setReadTimeout(TIMEOUT_MS);
        this.connection.setRequestMethod(StringDecoder._se_v1("").intern());
        this.connection.setDoInput(true);
        addHeaders(this.connection, null);
        return this.connection;
    }

    /**
     * Matches the POST setup in doPost up to and including addHeaders; nothing is encrypted,
     * connected or written here.
     */
    private HttpURLConnection openPostConnection(String urlString, byte[] data) throws IOException {
        URL url = new URL(urlString);
        this.connection = (HttpURLConnection) url.openConnection();
        this.connection.setDoInput(true);
        this.connection.setDoOutput(true);
        this.connection.setRequestMethod(StringDecoder._se_v1("").intern());
        this.connection.setUseCaches(false);
        this.connection.setInstanceFollowRedirects(true);
        this.connection.setRequestProperty(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        this.connection.setConnectTimeout(TIMEOUT_MS);
        this.connection.setReadTimeout(TIMEOUT_MS);
        addHeaders(this.connection, data);
        return this.connection;
    }

    /**
     * The field is cleared only when disconnect returns normally; if it throws, the reference
     * stays and a later call tries again.
     */
    private void disconnect() {
        if (this.connection != null) {
            try {
                this.connection.disconnect();
                this.connection = null;
            } catch (Exception e) {
            }
        }
    }

    private boolean shouldEncrypt() {
        return this.request.encrypt && EnvChecker.isClassPresent();
    }

    /**
     * Each attempt runs synchronously on the calling thread, and the loop stops at the first
     * result with error false and a non-null payload.
     */
    @Override
    public final void execute() {
        super.execute();
        // Drops this thread to background priority before any network work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // Skips the request when the URL is missing or the unencoded body is larger than
        // maxHttpBodyKb kilobytes. With maxHttpBodyKb at 64 the limit is 65536 bytes, so a
        // 65537-byte body is dropped and only logged, and onFailure is not called.
        if (this.request != null && this.request.url != null &&
                (this.request.body == null ||
                        this.request.body.length <= ConfigFlags.maxHttpBodyKb * 1024)) {

            if (this.request.body != null && this.request.body.length > 0) {
                // request.body is replaced in place by its encoded form, so every attempt sends,
                // signs and encrypts the encoded bytes. An empty array is left as it is and still
                // takes the POST path.
                this.request.body = IoHelper.encode(this.request.body);
            }


            int attempts = 0;
            while (attempts < MAX_RETRIES) {
                Result result;
                String url = this.request.url;
                byte[] requestData = this.request.body;
                if (this.request.body == null) {
                    result = doGet(url);
                } else {
                    result = doPost(url, requestData);
                }

                // A callback exception is swallowed and the task still returns, so it never starts
                // another attempt.
                if (!result.error && result.payload != null) {
                    byte[] payload = result.payload;
                    try {
                        this.request.onSuccess(payload);
                    } catch (Exception e) {
                    }
                    return;
                }

                // With three attempts this fires once, after the third failure (attempts 0, 1 and
                // 2), just before the loop ends.
                if (attempts == MAX_RETRIES - 1) {
                    this.request.onFailure(new Exception(StringDecoder._se_v1("").intern()));
                }
                attempts++;
            }
            return;
        }

        // Reached only for a null request, a null URL or an oversized body.
        disconnect();
        DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
    }

    @Override
    public final int getTaskType() {
        return TASK_TYPE;
    }

    /**
     * Only closes the current connection; it sets no flag, so nothing here stops the retry loop in
     * execute.
     */
    @Override
    public final void cancel() {
        disconnect();
    }

    /**
     * Nothing is held between attempts, so there is nothing to release at finish.
     */
    @Override
    public final void finish() {
    }
}
