/*
 * Decides whether an incoming push message passes a filter rule that arrives as a JSON string.
 * matchesMessage calls parseRule to turn the string into a MessageFilter. It then checks expiry,
 * title keyword, content keyword, task id and finally a match type that picks which message field
 * must contain the match value, logging why a message is rejected. extractValue separately reads
 * one string from the message's notification JSON, and FilterExtra parses a small object of key,
 * value and target.
 */
package com.meizu.cloud.pushsdk.handler.message.model;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MessageFilter
 * @Description: 推送消息过滤规则，按过期时间、标题、内容、任务 id 和匹配类型逐项检查
 */
public class MessageFilter {
    /**
     * The string "-1" means no task restriction, and matchesMessage skips the task id check while
     * this default is kept.
     */
    private String taskId = String.valueOf(-1);
    /**
     * An empty keyword passes every title, because String.contains("") is true.
     */
    private String titleKeyword = "";//过滤：包含“”字符串
    private String contentKeyword = "";
    private int matchType = -1;//-1 未设置 1:activity 2: weburl 3: self-define
    private String matchValue = "";//根据1 2 字活动决定是哪个字段
    /**
     * Expiry time in seconds, compared with the current epoch time. It defaults to 0, so a rule
     * without the expiry key is already expired and rejects every message.
     */
    private int expireTime;//过期时间

    public MessageFilter() {
    }

    /**
     * Looks for the value two objects deep in the notification JSON. If that yields null or an
     * empty string, it reads the value from the top level of the same JSON. Returns null when the
     * notification string is empty or neither place holds the value.
     */
    public static String extractValue(MessageV3 messageV3) {
        String objKey = StringDecoder._se_v1("").intern();
        String valueKey = StringDecoder._se_v1("").intern();
        String messageStr = messageV3.getNotificationMessage();
        String tag = StringDecoder._se_v1("").intern();
        String value = null;
        if (!TextUtils.isEmpty(messageStr)) {
            try {
                JSONObject jsonObject = new JSONObject(messageStr);
                // getJSONObject throws when this key is missing or is not an object, which jumps
                // to the catch and then to the top-level fallback in finally.
                JSONObject objContent = jsonObject.getJSONObject(StringDecoder._se_v1("").intern());
                if (!objContent.isNull(objKey)) {
                    JSONObject innerContent = objContent.getJSONObject(objKey);
                    if (!innerContent.isNull(valueKey)) {
                        value = innerContent.getString(valueKey);
                    }

                }

            } catch (JSONException e) {
                DebugLogger.e(tag, StringDecoder._se_v1("").intern() + e.getMessage());
            } finally {
                // Fall back to a top-level value when the nested one is missing
                if (TextUtils.isEmpty(value)) {
                    // Runs whether or not the nested lookup threw. Any failure here, including a
                    // missing top-level key, is swallowed and leaves value unchanged.
                    try {
                        JSONObject jsonObject = new JSONObject(messageStr);
                        value = jsonObject.getString(valueKey);
                    } catch (Exception e) {
                    }
                }
            }

        }
        DebugLogger.i(tag, StringDecoder._se_v1("").intern() + value);
        return value;
    }

    /**
     * Returns true only when every check passes. The first check that fails picks the log message
     * and the method returns false. The order is fixed: expiry, title, content, task id, then
     * match type, so a message with a wrong title is rejected before its task id is looked at.
     */
    public static boolean matchesMessage(String filterRaw, MessageV3 messageV3) {
        // parseRule never returns null. A rule string that cannot be parsed at all still yields a
        // filter with default values, and that filter then fails the expiry test because
        // expireTime stays 0.
        MessageFilter tokenFilter = parseRule(filterRaw);
        String rule = StringDecoder._se_v1("").intern() + tokenFilter;
        String tag = StringDecoder._se_v1("").intern();
        DebugLogger.e(tag, rule);
        String msg;
        // Integer division turns milliseconds into whole seconds. For example, with expireTime
        // 1000 the message still passes at 1000999 ms (1000 s) and is rejected from 1001000 ms
        // onward.
        if (System.currentTimeMillis() / 1000 > tokenFilter.getExpireTime()) {
            msg = StringDecoder._se_v1("").intern();
        } else if (!messageV3.getTitle().contains(tokenFilter.getTitleKeyword())) {
            msg = StringDecoder._se_v1("").intern();
        } else if (!messageV3.getContent().contains(tokenFilter.getContentKeyword())) {
            msg = StringDecoder._se_v1("").intern();
        } else if (!String.valueOf(-1).equals(tokenFilter.getTaskId()) && !tokenFilter.getTaskId().equals(messageV3.getTaskId())) {
            msg = StringDecoder._se_v1("").intern();
        } else if (tokenFilter.getMatchType() == -1) {
            // A rule without a match type denies the message
            msg = StringDecoder._se_v1("").intern();
        } else {
            // Types 1, 2 and 3 require the match value to be a substring of the activity, the web
            // url or the self-defined content string. An empty match value passes any of these.
            // Any other type apart from -1 accepts the message without checking a field.
            switch (tokenFilter.getMatchType()) {
                case 1: {
                    if (messageV3.getActivity().contains(tokenFilter.getMatchValue())) {
                        return true;
                    }
                    msg = StringDecoder._se_v1("").intern();
                }
                break;
                case 2: {
                    if (messageV3.getWebUrl().contains(tokenFilter.getMatchValue())) {
                        return true;
                    }
                    msg = StringDecoder._se_v1("").intern();
                }
                break;
                case 3: {
                    if (MzPushMessage.fromMessageV3(messageV3).getSelfDefineContentString().contains(tokenFilter.getMatchValue())) {
                        return true;
                    }
                    msg = StringDecoder._se_v1("").intern();
                }
                break;
                default:
                    return true;
            }
        }
        DebugLogger.e(tag, msg);
        return false;
    }

    /**
     * Reads each key only when it is present and not JSON null, so missing keys keep the field
     * defaults. Any exception, including invalid JSON, is logged and the partly filled filter is
     * returned.
     */
    private static MessageFilter parseRule(String messageStr) {
        String expTime = StringDecoder._se_v1("").intern();
        String taskKey = StringDecoder._se_v1("").intern();
        String titleKey = StringDecoder._se_v1("").intern();
        String contentKey = StringDecoder._se_v1("").intern();
        String matchType = StringDecoder._se_v1("").intern();
        String matchValue = StringDecoder._se_v1("").intern();
        MessageFilter messageFilter = new MessageFilter();
        try {
            JSONObject jsonObject = new JSONObject(messageStr);
            if (!jsonObject.isNull(expTime)) {
                // matchesMessage treats this value as seconds since the epoch.
                messageFilter.setExpireTime(jsonObject.getInt(expTime));
            }

            if (!jsonObject.isNull(taskKey)) {
                messageFilter.setTaskId(jsonObject.getString(taskKey));
            }
            if (!jsonObject.isNull(titleKey)) {
                messageFilter.setTitleKeyword(jsonObject.getString(titleKey));
            }

            if (!jsonObject.isNull(contentKey)) {
                messageFilter.setContentKeyword(jsonObject.getString(contentKey));
            }
            if (!jsonObject.isNull(matchType)) {
                messageFilter.setMatchType(jsonObject.getInt(matchType));
            }
            if (!jsonObject.isNull(matchValue)) {
                messageFilter.setMatchValue(jsonObject.getString(matchValue));
            }

        } catch (Exception e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return messageFilter;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public void setTitleKeyword(String titleKeyword) {
        this.titleKeyword = titleKeyword;
    }

    public String getTitleKeyword() {
        return titleKeyword;
    }

    public void setContentKeyword(String contentKeyword) {
        this.contentKeyword = contentKeyword;
    }

    public String getContentKeyword() {
        return contentKeyword;
    }

    public void setMatchValue(String matchValue) {
        this.matchValue = matchValue;
    }

    public int getMatchType() {
        return matchType;
    }

    public String getMatchValue() {
        return matchValue;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + expireTime +
                StringDecoder._se_v1("").intern() + taskId + StringDecoder._se_v1("").intern() +
                StringDecoder._se_v1("").intern() + titleKeyword + StringDecoder._se_v1("").intern() +
                StringDecoder._se_v1("").intern() + contentKeyword + StringDecoder._se_v1("").intern() +
                StringDecoder._se_v1("").intern() + matchType +
                StringDecoder._se_v1("").intern() + matchValue + StringDecoder._se_v1("").intern();
    }

    /**
     * Holds a key, value and target read from one JSON object. A field stays null when its key is
     * missing or JSON null, or when the input is empty.
     */
    public static class FilterExtra {

        public String key;
        public String value;
        String target;

        public String getTarget() {
            return target;
        }

        public FilterExtra(String messageStr) {
            String targetKey = StringDecoder._se_v1("").intern();
            String valueKey = StringDecoder._se_v1("").intern();
            String keyKey = StringDecoder._se_v1("").intern();
            // A null or empty string skips parsing entirely, and a JSONException keeps the fields
            // set before it.
            if (!TextUtils.isEmpty(messageStr)) {
                try {
                    JSONObject jsonObject = new JSONObject(messageStr);
                    if (!jsonObject.isNull(keyKey)) {
                        setKey(jsonObject.getString(keyKey));
                    }
                    if (!jsonObject.isNull(valueKey)) {
                        setValue(jsonObject.getString(valueKey));
                    }
                    if (!jsonObject.isNull(targetKey)) {
                        setTarget(jsonObject.getString(targetKey));
                    }
                } catch (JSONException e) {
                    DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
                }
            }
        }
        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        @Override
        public String toString() {
            return StringDecoder._se_v1("").intern() + key + StringDecoder._se_v1("").intern() +
                    StringDecoder._se_v1("").intern() + value + StringDecoder._se_v1("").intern() +
                    StringDecoder._se_v1("").intern() + target + StringDecoder._se_v1("").intern();
        }
    }

}
