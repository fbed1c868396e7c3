/*
 * Opens a URL from a push action by starting an activity, and can limit which package handles it.
 * parseAction requires a non-empty URL plus action and do-action ids, and stores two boolean
 * options on a UrlBuilder. executeAction removes one query parameter from baseUrl and keeps its
 * value in param. It then restricts the intent to that package, starts an activity whose data is
 * the URI from build(), and forwards the do-action id when it is non-empty. stripUrlParam performs
 * the same parameter removal for a name the caller supplies.
 */
package com.igexin.push.core.action.handlers;

import android.content.Intent;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.core.config.UrlBuilder;
import com.igexin.push.config.ConfigConstants;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class WebUrlAction implements PushMessageInterface {
    private static final String LOG_PREFIX = ConfigConstants.TAG_PREFIX;

    // 从 baseUrl 中取出指定参数的值存入 param, 并把该参数从 baseUrl 中去掉
    private static void stripUrlParam(UrlBuilder urlBuilder, String paramName) {
        String paramValue = null;
        String url = urlBuilder.baseUrl;
        if (url != null) {
            // The branch depends on the first delimiter in the URL and on the character just
            // before the name. Once the name is found, baseUrl is always overwritten, and it
            // becomes "" when that character is neither '?' nor '&'.
            int paramIndex = url.indexOf(paramName);
            if (paramIndex != -1) {
                String delimiter = StringDecoder.decode("").intern();
                // This is the first delimiter anywhere in the URL, not necessarily the one after
                // the name; the '?' branch takes it as the end of the parameter.
                int delimiterIndex = url.indexOf(delimiter);
                String newUrl = "";
                String valueMark = StringDecoder.decode("").intern();
                if (delimiterIndex == -1) {
                    // With no delimiter, the URL is cut just before the character that precedes
                    // the name. The value is everything after the first value mark, or null if
                    // there is no mark.
                    newUrl = url.substring(0, paramIndex - 1);
                    String paramPart = url.substring(paramIndex);
                    if (paramPart.contains(valueMark)) {
                        paramValue = paramPart.substring(paramPart.indexOf(valueMark) + 1);
                    }
                } else if (url.charAt(paramIndex - 1) == '?') {
                    newUrl = url.substring(0, paramIndex) + url.substring(delimiterIndex + 1);
                    String paramPart = url.substring(paramIndex, delimiterIndex);
                    if (paramPart.contains(valueMark)) {
                        paramValue = paramPart.substring(paramPart.indexOf(valueMark) + 1);
                    }
                } else if (url.charAt(paramIndex - 1) == '&') {
                    // Example: for pre&NAME, mark, v, delimiter, rest, the result is pre followed
                    // by the delimiter and rest, so the '&' goes with the parameter; with no later
                    // delimiter only pre is left.
                    String prefix = url.substring(0, paramIndex - 1);
                    String paramPart = url.substring(paramIndex);
                    int nextIndex = paramPart.indexOf(delimiter);
                    if (nextIndex != -1) {
                        newUrl = paramPart.substring(nextIndex);
                        paramPart = paramPart.substring(0, nextIndex);
                    }
                    // Unlike the other branches, this one has no mark check: indexOf returns -1,
                    // so the whole parameter text becomes the value.
                    paramValue = paramPart.substring(paramPart.indexOf(valueMark) + 1);
                    newUrl = prefix + newUrl;
                }
                urlBuilder.baseUrl = newUrl;
                urlBuilder.param = paramValue;
            }
        }
    }

    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        UrlBuilder urlBuilder = (UrlBuilder) baseActionBean;

        String newUrl;
        String url = urlBuilder.baseUrl;
        if (url != null) {
            // These are the same removal steps as stripUrlParam, applied to a fixed parameter
            // name.
            int paramIndex = url.indexOf(StringDecoder.decode("").intern());
            if (paramIndex != -1) {
                String delimiter = StringDecoder.decode("").intern();
                int delimiterIndex = url.indexOf(delimiter);
                String paramValue = null;
                String suffix = "";
                String valueMark = StringDecoder.decode("").intern();
                if (delimiterIndex == -1) {
                    String prefix = url.substring(0, paramIndex - 1);
                    String paramPart = url.substring(paramIndex);
                    if (paramPart.contains(valueMark)) {
                        paramValue = paramPart.substring(paramPart.indexOf(valueMark) + 1);
                    }
                    newUrl = prefix;
                } else if (url.charAt(paramIndex - 1) == '?') {
                    String joinedUrl = url.substring(0, paramIndex) + url.substring(delimiterIndex + 1);
                    String paramPart = url.substring(paramIndex, delimiterIndex);
                    if (paramPart.contains(valueMark)) {
                        paramValue = paramPart.substring(paramPart.indexOf(valueMark) + 1);
                    }
                    newUrl = joinedUrl;
                } else {
                    if (url.charAt(paramIndex - 1) == '&') {
                        String prefix = url.substring(0, paramIndex - 1);
                        String paramPart = url.substring(paramIndex);
                        int nextIndex = paramPart.indexOf(delimiter);
                        if (nextIndex != -1) {
                            suffix = paramPart.substring(nextIndex);
                            paramPart = paramPart.substring(0, nextIndex);
                        }
                        paramValue = paramPart.substring(paramPart.indexOf(valueMark) + 1);
                        newUrl = prefix + suffix;
                    } else {
                        newUrl = "";
                    }
                }
                urlBuilder.baseUrl = newUrl;
                urlBuilder.param = paramValue;
            }
        }
        Intent intent = new Intent();
        intent.setAction(StringDecoder.decode("").intern());
        intent.setFlags(268435456);
        // The extracted value names the package that may handle the intent. When the name was not
        // found, param is left untouched, and a null package leaves the intent unrestricted.
        intent.setPackage(urlBuilder.param);
        intent.setData(Uri.parse(urlBuilder.build()));
        // A failed start, such as no matching activity, is ignored, so the do-action id is still
        // forwarded.
        try {
            CoreConfig.context.startActivity(intent);
        } catch (Exception e) {
        }
        urlBuilder.build();
        // An empty do-action id means there is no follow-up to forward.
        if (!baseActionBean.getDoActionId().equals("")) {
            PushActionHandler.getInstance();
            PushActionHandler.forwardAction(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), baseActionBean.getDoActionId());
        }
        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject jsonObject) {
        String useParamKey = StringDecoder.decode("").intern();
        String useSuffixKey = StringDecoder.decode("").intern();
        String actionIdKey = StringDecoder.decode("").intern();
        String doActionIdKey = StringDecoder.decode("").intern();
        String urlKey = StringDecoder.decode("").intern();
        try {
            // The URL key must exist with a non-empty value and both id keys must exist; otherwise
            // null is returned and no partial bean is built.
            if (!jsonObject.has(urlKey)) {
                return null;
            }
            String url = jsonObject.getString(urlKey);
            if (url.equals("")) {
                return null;
            }
            if (!jsonObject.has(doActionIdKey) || !jsonObject.has(actionIdKey)) {
                return null;
            }
            UrlBuilder urlBuilder = new UrlBuilder();
            urlBuilder.setType(StringDecoder.decode("").intern());
            urlBuilder.setActionId(jsonObject.getString(actionIdKey));
            urlBuilder.setDoActionId(jsonObject.getString(doActionIdKey));
            urlBuilder.baseUrl = url;
            // Each option becomes true only when its key is present and its value equals a fixed
            // string; a missing key or any other value leaves the UrlBuilder default.
            if (jsonObject.has(useSuffixKey) && StringDecoder.decode("").intern().equals(jsonObject.getString(useSuffixKey))) {
                urlBuilder.useSuffix = true;
            }
            if (jsonObject.has(useParamKey) && StringDecoder.decode("").intern().equals(jsonObject.getString(useParamKey))) {
                urlBuilder.useParam = true;
            }
            return urlBuilder;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public final PushMessageInterface.ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        // Nothing is checked in advance; a URL that no activity can open shows up only as a failed
        // startActivity, which is then ignored.
        return PushMessageInterface.ActionPrepareState.success;
    }
}
