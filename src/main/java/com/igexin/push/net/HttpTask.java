/*
 * Runs one HTTP request from a RequestData as a background task, with no signing and no
 * decryption. execute uses doGet when the request has no body and doPost otherwise, tries up to
 * three times, and calls onSuccess with the first non-null payload or onFailure after the third
 * miss. doPost encodes the body through IoHelper.encode, and readResponse returns bytes only for
 * status 200. The connection in flight is kept in a field so disconnect and cancel can close it.
 */
package com.igexin.push.net;

import android.os.Process;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.IoHelper;
import com.igexin.log.DebugLog;
import com.igexin.base.core.scheduler.BaseTask;
import com.igexin.push.util.EnvChecker;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP请求任务
 */
public final class HttpTask extends BaseTask {

    private static final String EMPTY = "";
    private static final int TIMEOUT_MS = 20000;
    private static final int MAX_RETRIES = 3;
    public static final int TASK_TYPE = -2147483638;
    public RequestData request;
    /**
     * Connection of the current attempt; each attempt replaces it, and disconnect clears it.
     */
    private HttpURLConnection connection;

    /**
     * Private, so only code inside this class can create instances.
     */
    private HttpTask(RequestData requestData) {
        super(0);
        this.request = requestData;
    }

    /**
     * Sends a plain GET with no extra headers. Null bytes and any exception both give error false
     * with a null payload, and the connection is dropped on every path.
     */
    private Result doGet(String urlString) {
        try {
            URL url = new URL(urlString);
            this.connection = (HttpURLConnection) url.openConnection();
            this.connection.setConnectTimeout(TIMEOUT_MS);
            this.connection.setReadTimeout(TIMEOUT_MS);
            this.connection.setRequestMethod(StringDecoder._se_v1("").intern());
            this.connection.setDoInput(true);
            byte[] readResponse = readResponse(this.connection);
            if (readResponse != null) {
                Result response = wrapResponse(readResponse);
                disconnect();
                return response;
            } else {
                disconnect();
                return new Result(false, null);
            }
        } catch (Throwable t) {
            disconnect();
            return new Result(false, null);
        }
    }

    /**
     * A null body returns error true without opening a stream. Otherwise the body is encoded here,
     * so each retry encodes the same unencoded request.body again.
     */
    private Result doPost(String urlString, byte[] data) {
        DataOutputStream dataOutputStream = null;

        try {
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

            if (data != null) {
                byte[] encoded = IoHelper.encode(data);
                this.connection.connect();
                dataOutputStream = new DataOutputStream(this.connection.getOutputStream());
                dataOutputStream.write(encoded, 0, encoded.length);
                dataOutputStream.flush();

                byte[] readResponse = readResponse(this.connection);
                if (readResponse != null) {
                    Result response = wrapResponse(readResponse);
                    IoHelper.closeQuietly(dataOutputStream);
                    disconnect();
                    return response;
                } else {
                    IoHelper.closeQuietly(dataOutputStream);
                    disconnect();
                    return new Result(false, null);
                }
            } else {
                IoHelper.closeQuietly((Closeable) null);
                disconnect();
                return new Result(true, null);
            }
        } catch (Throwable t) {
            IoHelper.closeQuietly(dataOutputStream);
            disconnect();
            return new Result(false, null);
        }
    }

    private void deliver(byte[] data) {
        try {
            this.request.onSuccess(data);
        } catch (Exception ignored) {
        }
    }

    /**
     * Checks the status before touching any stream and reads the body only for 200, in 1024-byte
     * chunks. For any other status, the error stream is fetched only so that the finally block can
     * close it, and null is returned.
     */
    private static byte[] readResponse(HttpURLConnection httpURLConnection) {
        InputStream inputStream = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            if (httpURLConnection.getResponseCode() == 200) {
                inputStream = httpURLConnection.getInputStream();
                byte[] content = new byte[1024];
                while (true) {
                    int read = inputStream.read(content);
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(content, 0, read);
                }

                return byteArrayOutputStream.toByteArray();
            } else {
                inputStream = httpURLConnection.getErrorStream();
                return null;
            }
        } catch (Exception e) {
            return null;
        } finally {
            IoHelper.closeQuietly(inputStream);
        }
    }

    /**
     * Marks the bytes as a success with error false; the catch path logs and returns error true.
     */
    private Result wrapResponse(byte[] data) {
        try {
            return new Result(false, data);
        } catch (Throwable exception) {
            DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(exception.toString()).toString());
            return new Result(true, null);
        }
    }

    /**
     * Sets up and stores a POST connection like doPost, without connecting or writing a body.
     */
    private HttpURLConnection openPostConnection(String urlString) throws IOException {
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
        return this.connection;
    }

    /**
     * Sets up and stores a GET connection like doGet, without reading from it.
     */
    private HttpURLConnection openGetConnection(String urlString) throws IOException {
        URL url = new URL(urlString);
        this.connection = (HttpURLConnection) url.openConnection();
        this.connection.setConnectTimeout(TIMEOUT_MS);
        this.connection.setReadTimeout(TIMEOUT_MS);
        this.connection.setRequestMethod(StringDecoder._se_v1("").intern());
        this.connection.setDoInput(true);
        return this.connection;
    }

    /**
     * The field is cleared only when disconnect returns normally, so a throwing disconnect leaves
     * the reference in place.
     */
    private void disconnect() {
        if (this.connection != null) {
            try {
                this.connection.disconnect();
                this.connection = null;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * True only when the request's encrypt flag is set and EnvChecker.isClassPresent returns true.
     */
    private boolean shouldEncrypt() {
        return this.request.encrypt && EnvChecker.isClassPresent();
    }

    /**
     * There is no body size limit and no encoding up front; success depends only on a non-null
     * payload.
     */
    @Override
    public final void execute() {
        super.execute();
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        if (this.request != null && this.request.url != null) {
            int attempts = 0;
            while (attempts < MAX_RETRIES) {
                Result result;
                String url = this.request.url;
                byte[] data = this.request.body;
                if (this.request.body == null) {
                    result = doGet(url);
                } else {
                    result = doPost(url, data);
                }
                // Every error-flagged result carries a null payload, so it falls through to a
                // retry.
                if (result.payload != null) {
                    byte[] payload = result.payload;
                    try {
                        this.request.onSuccess(payload);
                    } catch (Exception ignored) {
                    }
                    return;
                }
                // The literal 2 is the last attempt index when MAX_RETRIES is 3, so onFailure
                // fires once, after the third miss.
                if (attempts == 2) {
                    this.request.onFailure(new Exception(StringDecoder._se_v1("").intern()));
                }
                attempts++;
            }
            return;
        }
        // Reached only when the request or its URL is null; a log entry follows and no callback is
        // made.
        disconnect();
        DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
    }

    @Override
    public final int getTaskType() {
        return TASK_TYPE;
    }

    @Override
    public final void cancel() {
        // Only closes the current connection; the retry loop in execute keeps going.
        disconnect();
    }

    @Override
    public final void finish() {
    }

    final class Result {
        /**
         * Set to true only by doPost for a null body and by wrapResponse on failure; execute
         * checks the payload, not this flag.
         */
        boolean error;
        byte[] payload;

        public Result(boolean error, byte[] payload) {
            this.error = error;
            this.payload = payload;
        }
    }
}
