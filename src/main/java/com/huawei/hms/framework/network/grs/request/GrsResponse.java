/*
 * Turns one GRS HTTP attempt into parsed result fields. The code, headers and body constructor
 * runs process(): headers are read first, giving an absolute cache expiry for 200 or a retry delay
 * for 503, then the JSON body gives status, body, extra, error code and message. The exception
 * constructor skips all parsing, so status stays 2, errorCode 9001 and expireTime empty. Priority,
 * valid time, update time and URL are not derived here; callers set them after construction.
 */
package com.huawei.hms.framework.network.grs.request;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;

import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GRS类，用于处理response数据和http code
 */
public class GrsResponse {
    private static final String TAG = "";

    // Response body.
    private byte[] rawBody;
    // HTTP status code.
    private int httpCode;
    private int priority;
    private long validTime;
    private long updateTime;
    private String url;
    private Exception exception;
    private String body;
    /**
     * Stays 2 unless parseJsonBody reads a status from a 200 body; every parse failure path also
     * resets it to 2.
     */
    private int status = 2;
    private long startTime;
    /**
     * Holds the 503 retry delay in milliseconds, as a duration and not as a point in time.
     */
    private long timestamp;
    private String errorMessage = "";
    /**
     * Epoch milliseconds as a decimal string, set only for HTTP 200 responses with at least one
     * header.
     */
    private String expireTime = "";
    private String extra = "";
    /**
     * Kept unless a failed 200 body supplies its own error code.
     */
    private int errorCode = 9001;
    private Map<String, List<String>> headers;

    /**
     * {@code GrsResponse} constructor.
     *
     * @param httpCode http底层返回的响应码
     * @param headers 响应头
     * @param rawBody 响应中携带的原始数据
     * @param startTime 请求开始时间
     */
    public GrsResponse(int httpCode, Map<String, List<String>> headers, byte[] rawBody, long startTime) {
        this.httpCode = httpCode;
        this.headers = headers;
        // ByteBuffer.wrap(...).array() returns the wrapped array itself, so this keeps a reference
        // to the caller's bytes, not a copy.
        this.rawBody = ByteBuffer.wrap(rawBody).array();
        this.startTime = startTime;
        // Parsing needs httpCode, headers and rawBody, so it must come after all three are
        // assigned.
        process();
    }

    /**
     * {@code GrsResponse} constructor
     *
     * @param exception exception
     * @param startTime start time
     */
    public GrsResponse(Exception exception, long startTime) {
        this.exception = exception;
        this.startTime = startTime;
    }

    /**
     * 根据响应头计算缓存到期时间
     *
     * @param headers 响应中携带的所有头
     */
    private void parseExpireTime(Map<String, String> headers) throws JSONException {
        if (headers == null || headers.size() <= 0) {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
            return;
        }
        long freshTime = 0;
        String durationHeader = StringDecoder._se_v1("").intern();
        if (headers.containsKey(durationHeader)) {
            final String durationValue = headers.get(durationHeader);
            if (!TextUtils.isEmpty(durationValue)) {
                String durationPrefix = StringDecoder._se_v1("").intern();
                if (durationValue.contains(durationPrefix)) {
                    try {
                        // The text from this index to the end must be only digits; anything else
                        // throws NumberFormatException and leaves freshTime at 0.
                        int beginIndex = durationValue.indexOf(durationPrefix) + 8;
                        String timeValue = durationValue.substring(beginIndex);
                        freshTime = Long.parseLong(timeValue);
                        Logger.v(TAG, StringDecoder._se_v1("").intern(), freshTime);
                    } catch (NumberFormatException e) {
                        Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
                    }
                }
            }
        } else {
            String expired = StringDecoder._se_v1("").intern();
            if (headers.containsKey(expired)) {
                String expiredTime = headers.get(expired);
                Logger.v(TAG, StringDecoder._se_v1("").intern(), expiredTime);
                Locale usingTimeLocale = Locale.ROOT;
                String headerTimePattern = StringDecoder._se_v1("").intern();
                // Locale.ROOT keeps header date parsing independent of the device language. A new
                // formatter is made per call because SimpleDateFormat is not thread-safe.
                DateFormat headerTimeFormat = new SimpleDateFormat(headerTimePattern, usingTimeLocale);
                String referenceDate = null;
                String referenceDateHeader = StringDecoder._se_v1("").intern();
                if (headers.containsKey(referenceDateHeader)) {
                    referenceDate = headers.get(referenceDateHeader);
                }
                try {
                    Date parseDate = headerTimeFormat.parse(expiredTime);
                    // A missing or empty reference header makes the device clock the reference.
                    Date serverDate = TextUtils.isEmpty(referenceDate) ? new Date() : headerTimeFormat.parse(referenceDate);
                    // Integer division to seconds. For example, an expiry 3600500 ms after the
                    // reference gives 3600, and an expiry before the reference gives a negative
                    // value that the check below replaces with 86400.
                    freshTime = (parseDate.getTime() - serverDate.getTime()) / 1000;
                } catch (ParseException e) {
                    Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
                }
            } else {
                Logger.i(TAG, StringDecoder._se_v1("").intern());
            }
        }
        // Fall back to one day when the value is missing or longer than 30 days.
        if (freshTime <= 0 || freshTime > 2592000) {
            freshTime = 86400;
        }
        // Seconds become milliseconds: the fallback 86400 becomes 86400000.
        freshTime *= 1000;
        Logger.v(TAG, StringDecoder._se_v1("").intern(), freshTime);
        setExpireTime(String.valueOf(freshTime + System.currentTimeMillis()));
    }

    private void setErrorCode(int value) {
        errorCode = value;
    }

    private void setExpireTime(String expireTimeValue) {
        expireTime = expireTimeValue;
    }

    /**
     * Reads a delay in seconds from one header and stores it in milliseconds via setTimestamp. For
     * example, "30" becomes 30000. A missing, empty or non-numeric value leaves 0. Unlike the
     * expiry, the current time is not added.
     */
    private void parseUnavailableTime(Map<String, String> headers) throws JSONException {
        if (headers == null || headers.size() <= 0) {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
            return;
        }
        long delay = 0;
        String delayHeader = StringDecoder._se_v1("").intern();
        if (headers.containsKey(delayHeader)) {
            String delayValue = headers.get(delayHeader);
            if (!TextUtils.isEmpty(delayValue)) {
                try {
                    delay = Long.parseLong(delayValue);
                } catch (NumberFormatException e) {
                    Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
                }
            }
        }
        delay *= 1000;
        Logger.v(TAG, StringDecoder._se_v1("").intern(), delay);
        setTimestamp(delay);
    }

    private void setStatus(int value) {
        status = value;
    }

    private void setTimestamp(long value) {
        timestamp = value;
    }

    private void setErrorMessage(String value) {
        errorMessage = value;
    }

    private void setExtra(String value) {
        extra = value;
    }

    private void setBody(String value) {
        body = value;
    }

    /**
     * Called only after parseHeaders. Any non-200 code sets status 2 without reading the body.
     */
    private void parseJsonBody() {
        String errorMessageKey = StringDecoder._se_v1("").intern();
        String extraKey = StringDecoder._se_v1("").intern();
        String statusKey = StringDecoder._se_v1("").intern();
        String fallbackStatusKey = StringDecoder._se_v1("").intern();
        String errorCodeKey = StringDecoder._se_v1("").intern();
        String bodyKey = StringDecoder._se_v1("").intern();
        JSONObject responseJson;
        if (!isHttpOk()) {
            Logger.i(TAG, StringDecoder._se_v1("").intern());
            setStatus(2);
            return;
        }
        try {
            String rawContent = StringUtils.byte2Str(rawBody);
            responseJson = new JSONObject(rawContent);
            // Left at -1 when neither status key exists, which falls to the error branch below and
            // becomes status 2.
            int status = -1;
            if (responseJson.has(statusKey)) {
                status = responseJson.getInt(statusKey);
            } else if (responseJson.has(fallbackStatusKey)) {
                status = responseJson.getInt(fallbackStatusKey);
            } else {
                Logger.e(TAG, StringDecoder._se_v1("").intern());
            }
            setStatus(status);
            // Status 0 still carries a body when the body key appears in the content.
            boolean hasBodyUpdate = false;
            if (status == 0) {
                // The check is a substring test on the whole raw text, not a key lookup. If the
                // text matches but no such JSON object exists, getJSONObject throws and the catch
                // sets status 2.
                hasBodyUpdate = rawContent.contains(bodyKey);
            }
            // Status 1 always requires the body object. Extra is read only on the status 0 path.
            if (status == 1 || hasBodyUpdate) {
                setBody(responseJson.getJSONObject(bodyKey).toString());
                if (hasBodyUpdate) {
                    setExtra(responseJson.has(extraKey) ? responseJson.getString(extraKey) : "");
                }
            } else {
                setStatus(2);
                int code = 9001;
                // Missing error code keeps 9001; missing message becomes the empty string.
                code = responseJson.has(errorCodeKey) ? responseJson.getInt(errorCodeKey) : code;
                setErrorCode(code);
                setErrorMessage(responseJson.has(errorMessageKey) ? responseJson.getString(errorMessageKey) : "");
            }
        } catch (JSONException e) {
            Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
            // Values set before the failure, such as body or extra, are kept; only status is
            // forced back to 2.
            setStatus(2);
        }

    }

    /**
     * Headers are flattened only for 200 or 503, so other codes never set expireTime or timestamp.
     */
    private void parseHeaders() {
        if (isHttpOk() || isServiceUnavailable()) {
            Map<String, String> flatten = flattenHeaders();
            try {
                if (isHttpOk()) {
                    parseExpireTime(flatten);
                }
                if (isServiceUnavailable()) {
                    parseUnavailableTime(flatten);
                }
            } catch (JSONException e) {
                Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
            }
        }
    }

    /**
     * 扁平化response header
     *
     * @return 响应头转成的map
     */
    private Map<String, String> flattenHeaders() {
        // Keeps only the first value of each header's list. An empty map is returned when there
        // are no headers, and both header parsers then log and return early.
        Map<String, String> flattenHeaders = new HashMap<>(16);
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                flattenHeaders.put(header.getKey(), header.getValue().get(0));
            }
            return flattenHeaders;
        }
        Logger.v(TAG, StringDecoder._se_v1("").intern());
        return flattenHeaders;
    }

    private void process() {
        parseHeaders();
        parseJsonBody();
    }

    /**
     * 获取过期时间
     *
     * @return 获取过期时间
     */
    public String getExpireTime() {
        return expireTime;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setValidTime(long value) {
        this.validTime = value;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setUpdateTime(long value) {
        this.updateTime = value;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Exception getException() {
        return exception;
    }

    public int getStatus() {
        return status;
    }

    public long getValidTime() {
        return validTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getBody() {
        return body;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 503 is the only code that triggers reading the retry delay.
     */
    public boolean isServiceUnavailable() {
        return httpCode == 503;
    }

    /**
     * 200 is the only code treated as success for both header and body parsing.
     */
    public boolean isHttpOk() {
        return httpCode == 200;
    }
}
