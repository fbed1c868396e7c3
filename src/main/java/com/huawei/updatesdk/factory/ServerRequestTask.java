/*
 * Sends one ClientReporter request to a server on a background thread, turns the reply into a Bean
 * built by BeanFactory for the request's method, and hands that Bean to a ResponseCallback.
 * doInBackground registers the task with TaskManager, runs requestWithRetry, which repeats
 * executeRequest while shouldRetry allows, then calls prePostResult while still off the main
 * thread. onPostExecute unregisters the task and passes the stored result to notifyCallback. The
 * retry count and the current HttpClient are per-task state shared by the retry loop, the logging
 * and cancelRequest.
 */
package com.huawei.updatesdk.factory;

import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.a.a.UpdateLog;

import com.huawei.updatesdk.task.TaskManager;
import com.huawei.updatesdk.task.UserAgent;
import com.huawei.updatesdk.a.a.b.HttpClient;
import com.huawei.updatesdk.io.EncodeUtils;
import com.huawei.updatesdk.support.common.io.net.NetworkUtil;
import com.huawei.updatesdk.framework.support.context.AppContextProvider;
import com.huawei.updatesdk.support.framework.factory.bean.Bean;
import com.huawei.updatesdk.support.framework.factory.bean.ClientReporter;
import com.huawei.updatesdk.support.framework.factory.bean.ResponseCallback;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Executor;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class ServerRequestTask extends AsyncTask<ClientReporter, Void, Bean> {

    private ResponseCallback callback;

    protected ClientReporter request;

    /**
     * Set by requestWithRetry and read by deliverResult, so it stays null until a request run has
     * finished.
     */
    private Bean result = null;

    /**
     * Holds the client of the latest attempt so that cancelRequest can disconnect it; each
     * executeRequest replaces it.
     */
    private HttpClient httpClient = null;

    /**
     * Counts failed attempts with response code 1 or 2; incremented only in shouldRetry, never
     * reset, and included in logException's message.
     */
    private int retryCount = 0;

    public ServerRequestTask(ClientReporter paramClientReporter, ResponseCallback paramResponseCallback) {
        this.request = paramClientReporter;
        this.callback = paramResponseCallback;
    }

    /**
     * On success the Bean gets code 0; if the text is not valid JSON or fromJson throws, the error
     * is logged and the same, possibly half-filled Bean comes back with its code unchanged.
     */
    private Bean parseResponse (String paramString, Bean paramBean) {
        try {
            paramBean.fromJson(new JSONObject(paramString));
            paramBean.setResponseCode(0);
            return paramBean;
        } catch (Exception localException) {
            UpdateLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), localException);
        }
        return paramBean;
    }

    /**
     * Does nothing for a null Bean; the throwable must be non-null because its text becomes the
     * error message.
     */
    private void applyError(Bean paramBean, int paramInt, Bean.ErrorType paramErrorType, Throwable paramThrowable) {
        if (paramBean != null) {
            paramBean.setResponseCode(paramInt);
            paramBean.setErrorType(paramErrorType);
            paramBean.setErrorMessage(paramThrowable.toString());
        }
    }

    /**
     * Branch order matters: SocketTimeoutException, ConnectTimeoutException, ConnectException and
     * InterruptedIOException are all IOExceptions, so they must be tested before the generic
     * IOException branch or they would all get code 1.
     */
    private void handleException (Bean paramBean, Throwable paramThrowable, String paramString) {
        if ((paramThrowable instanceof ConnectException)) {
            applyError(paramBean, 1, Bean.ErrorType.CONNECT_EXCEPTION, paramThrowable);
        } else if (((paramThrowable instanceof SocketTimeoutException)) || ((paramThrowable instanceof ConnectTimeoutException))) {
            applyError(paramBean, 2, Bean.ErrorType.CONNECT_EXCEPTION, paramThrowable);
        } else if ((paramThrowable instanceof IllegalArgumentException)) {
            applyError(paramBean, 5, Bean.ErrorType.PARAM_ERROR, paramThrowable);
        } else if ((paramThrowable instanceof IllegalAccessException)) {
            applyError(paramBean, 1, Bean.ErrorType.INTERNAL_ERROR, paramThrowable);
        } else if ((paramThrowable instanceof ArrayIndexOutOfBoundsException)) {
            applyError(paramBean, 6, Bean.ErrorType.INDEX_OUT_OF_BOUNDS, paramThrowable);
        } else if ((paramThrowable instanceof InterruptedException) || (paramThrowable instanceof InterruptedIOException)) {
            // Code 0 keeps an interrupted attempt from being retried by shouldRetry.
            applyError(paramBean, 0, Bean.ErrorType.INTERRUPTED, paramThrowable);
            UpdateLog.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } else if ((paramThrowable instanceof IOException)) {
            applyError(paramBean, 1, Bean.ErrorType.IO_EXCEPTION, paramThrowable);
        } else if (paramBean != null) {
            paramBean.setErrorMessage(paramThrowable.toString());
        }
        // Logging runs even when the Bean is null, for example when BeanFactory.create failed.
        logException(paramString, paramThrowable);
    }

    /**
     * The URL argument can be null when the failure happened before executeRequest read it.
     */
    private void logException (String paramString, Throwable paramThrowable) {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append(StringDecoder._se_v1("").intern());
        localStringBuilder.append(StringDecoder._se_v1("").intern()).append(paramThrowable.getClass().getName());
        localStringBuilder.append(StringDecoder._se_v1("").intern()).append(paramString);
        localStringBuilder.append(StringDecoder._se_v1("").intern()).append(this.request.getMethod());
        String str = localStringBuilder.append(StringDecoder._se_v1("").intern() + this.retryCount).toString();
        UpdateLog.error(StringDecoder._se_v1("").intern(), str, paramThrowable);
        UpdateLog.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + str);
    }

    /**
     * Only non-empty bodies that EncodeUtils.isSurrounded accepts are parsed as JSON.
     */
    private boolean isInvalidResponse (String paramString) {
        return (TextUtils.isEmpty(paramString)) || (!EncodeUtils.isSurrounded(paramString));
    }

    /**
     * Nothing is delivered once the task is cancelled or when no callback was given.
     */
    private void notifyCallback (Bean paramBean) {
        String str1 = StringDecoder._se_v1("").intern();
        if ((isCancelled()) || (this.callback == null)) {
            return;
        }

        if (paramBean == null) {
            String tag = StringDecoder._se_v1("").intern();
            UpdateLog.warn(tag, StringDecoder._se_v1("").intern());
            try {
                // A null Bean is replaced by a fresh one for the method, marked INTERNAL_ERROR; if
                // creation fails too, a plain Bean marked PARAM_ERROR is used. Both get code 1.
                paramBean = BeanFactory.create(this.request.getMethod());
            } catch (InstantiationException|IllegalAccessException localException) {
                UpdateLog.error(tag, str1 + this.request.getMethod(), localException);
            }

            if (paramBean == null) {
                paramBean = new Bean();
                paramBean.setErrorType(Bean.ErrorType.PARAM_ERROR);
            } else {
                paramBean.setErrorType(Bean.ErrorType.INTERNAL_ERROR);
            }
            paramBean.setResponseCode(1);
        }
        this.callback.notifyResult(this.request, paramBean);
    }

    /**
     * Chooses between two warnings: body empty versus body present but rejected by
     * isInvalidResponse.
     */
    private void logResponseEmpty (String paramString) {
        boolean empty = TextUtils.isEmpty(paramString);
        String tag = StringDecoder._se_v1("").intern();
        String message;
        if (empty) {
            message = StringDecoder._se_v1("").intern();
        } else {
            message = StringDecoder._se_v1("").intern();
        }
        UpdateLog.warn(tag, message);
    }

    // Connection failures (code 1) and timeouts (code 2) are retried until three retries have been made.
    private boolean shouldRetry (Bean paramBean) {
        if (isCancelled()) {
            return false;
        }

        // previousCount is the value before the increment: failures one to three see 0, 1, 2 and
        // retry; the fourth sees 3 and stops with retryCount 4, so at most four attempts run. Code
        // 1 also covers INVALID_RESPONSE, so bad bodies are retried too.
        if ((paramBean.getResponseCode() == 1) || (paramBean.getResponseCode() == 2)) {
            int previousCount = this.retryCount++;
            String tag = StringDecoder._se_v1("").intern();
            String str2 = StringDecoder._se_v1("").intern();
            if (previousCount >= 3) {
                UpdateLog.info(tag, StringDecoder._se_v1("").intern() + this.retryCount + str2 + paramBean.getResponseCode());
                return false;
            }
            UpdateLog.info(tag, StringDecoder._se_v1("").intern() + this.retryCount + str2 + paramBean.getResponseCode());
            return true;
        }
        return false;
    }

    /**
     * Returns the user agent string, or a fixed fallback when it is empty; the result is passed to
     * HttpClient.request.
     */
    private String getSessionId () {
        String str = UserAgent.getUserAgent();
        if (TextUtils.isEmpty(str)) {
            str = StringDecoder._se_v1("").intern();
        }
        return str;
    }

    private void deliverResult () {
        notifyCallback(this.result);
    }

    /**
     * Makes one attempt and always returns a Bean: code 3 for no network, 0 for a 5xx or parsed
     * body, 1 for a rejected body, or whatever handleException set.
     */
    protected Bean executeRequest () {
        String str1 = StringDecoder._se_v1("").intern();
        String str2 = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        Bean localBean = null;
        String url = null;

        try {
            // Created first so any later failure can record its error on it; if this throws,
            // localBean stays null and the fallback near the end is used.
            localBean = BeanFactory.create(this.request.getMethod());
            // Code 3 is not one shQueRetry repeats, so a missing network ends the loop at once.
            if (!NetworkUtil.hasActiveNetwork(AppContextProvider.getInstance().getContext())) {
                localBean.setResponseCode(3);
                localBean.setErrorType(Bean.ErrorType.NO_NETWORK);
                return localBean;
            }

            String requestBody = this.request.getRequestBody();
            url = this.request.getUrl();
            UpdateLog.info(tag, StringDecoder._se_v1("").intern() + this.request.getMethod() + str2 + url + str1 + requestBody);
            // Stored in the field before the blocking call so cancelRequest can disconnect it
            // while the request runs.
            HttpClient localHttpClient = this.httpClient = new HttpClient();
            String encoding = StringDecoder._se_v1("").intern();
            HttpClient.HttpResult httpResult = localHttpClient.request(url, requestBody, encoding, getSessionId(), AppContextProvider.getInstance().getContext());
            String responseBody = httpResult.getBody();
            localBean.setHttpStatus(httpResult.getResponseCode());
            UpdateLog.info(tag, StringDecoder._se_v1("").intern() + localBean.getHttpStatus());

            // Server-side errors (5xx) are returned without parsing the body.
            if (httpResult.getResponseCode() / 100 == 5) {
                // Code 0 stops the retry loop; the caller sees the failure only through the HTTP
                // status, e.g. 503 / 100 = 5.
                localBean.setResponseCode(0);
                return localBean;
            }

            if (!isInvalidResponse(responseBody)) {
                parseResponse(responseBody, localBean);
                UpdateLog.info(tag, StringDecoder._se_v1("").intern() + this.request.getMethod() + str2 + url + str1 + requestBody + StringDecoder._se_v1("").intern() + localBean.toJson());
                return localBean;
            }
            // Code 1 means shouldRetry treats a rejected body like a connection failure.
            localBean.setResponseCode(1);
            localBean.setErrorType(Bean.ErrorType.INVALID_RESPONSE);
            logResponseEmpty(responseBody);
        } catch (Throwable e) {
            handleException(localBean, e, url);
        }

        // Reached only when no Bean was made; if BeanFactory.create returned null, setResponseCode
        // threw and handleException logged with a null Bean.
        if (localBean == null) {
            localBean = new Bean();
            localBean.setResponseCode(5);
            localBean.setErrorType(Bean.ErrorType.PARAM_ERROR);
        }
        return localBean;
    }

    @Override
    protected Bean doInBackground(ClientReporter[] arrayOfClientReporter) {
        String str = StringDecoder._se_v1("").intern() + this.request.getMethod();
        UpdateLog.info(StringDecoder._se_v1("").intern(), str);
        TaskManager.addTask(this);
        Bean localBean = requestWithRetry();
        if (this.callback != null) {
            // prePostResult runs on the background thread, before onPostExecute delivers the same
            // Bean on the main thread.
            this.callback.prePostResult(this.request, localBean);
        }
        return localBean;
    }

    @Override
    protected void onPostExecute(Bean paramBean) {
        String str = StringDecoder._se_v1("").intern() + this.request.getMethod();
        UpdateLog.info(StringDecoder._se_v1("").intern(), str);
        TaskManager.getTasks().remove(this);
        // Delivers this.result, which requestWithRetry set to the same Bean passed in here.
        deliverResult();
    }

    /**
     * The request is passed as the task parameter, though doInBackground reads the field instead.
     */
    public final void startOn (Executor paramExecutor) {
        executeOnExecutor(paramExecutor, new ClientReporter[] { this.request });
    }

    /**
     * Only closes the current connection; it does not call cancel, so isCancelled is unchanged and
     * the failed attempt goes through handleException like any other error.
     */
    public void cancelRequest(){
        if(this.httpClient != null){
            this.httpClient.disconnect();
            this.httpClient = null;
        }
    }

    /**
     * Public, so it can also run synchronously without the AsyncTask; it stores its final Bean in
     * result either way.
     */
    public final Bean requestWithRetry() {
        Bean localBean = null;
        do {
            // True only on repeat passes, because localBean is null on the first one.
            if((this.retryCount > 0) && (localBean != null)){
                String str = (StringDecoder._se_v1("").intern() + localBean.getResponseCode() + StringDecoder._se_v1("").intern() + this.retryCount);
                UpdateLog.info(StringDecoder._se_v1("").intern(), str);
            }
            localBean = executeRequest();
        } while (shouldRetry(localBean));
        this.result = localBean;
        return localBean;
    }
}
