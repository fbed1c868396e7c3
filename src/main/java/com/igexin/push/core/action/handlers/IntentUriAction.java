/*
 * Starts an activity inside the host app from an intent URI carried by a push action, then reports
 * which follow-up action id comes next. parseAction builds the IntentActionBean from JSON.
 * prepareExecuteAction parses the URI and checks that it resolves. executeAction repeats both
 * steps before starting the activity. When the intent cannot be resolved or an error is thrown,
 * the bean's fallbackId is forwarded through PushActionHandler instead of the do-action id.
 */
package com.igexin.push.core.action.handlers;

import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.push.config.ConfigConstants;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.config.IntentActionBean;
import com.igexin.push.util.PushChecks;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;

public final class IntentUriAction implements PushMessageInterface {
    private static final String LOG_PREFIX = ConfigConstants.TAG_PREFIX;

    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        // The cast sits outside the try, so a bean of another type throws ClassCastException out
        // of this method instead of forwarding the fallback.
        IntentActionBean intentActionBean = (IntentActionBean) baseActionBean;
        try {
            // A malformed URI string throws URISyntaxException, which the catch below turns into a
            // fallback forward.
            Intent intent = Intent.parseUri(intentActionBean.intentUri, 0);
            // Setting the package limits resolution to components of the host app's own package.
            intent.setPackage(CoreConfig.context.getPackageName());
            intent.addFlags(268435456);
            if (PushChecks.canResolveActivity(intent, CoreConfig.context)) {
                CoreConfig.context.startActivity(intent);
                PushActionHandler.getInstance();
                PushActionHandler.forwardAction(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), intentActionBean.getDoActionId());
            } else {
                DebugLog.log(new StringBuilder(LOG_PREFIX).append(StringDecoder.decode("").intern()).toString());
                PushActionHandler.getInstance();
                PushActionHandler.forwardAction(pushTaskBean.getId(), pushTaskBean.getMessageId(), intentActionBean.fallbackId);
            }
        } catch (Throwable e) {
            e.getMessage();
            DebugLog.log(new StringBuilder(LOG_PREFIX).append(StringDecoder.decode("").intern()).append(e.getMessage()).toString());
            PushActionHandler.getInstance();
            PushActionHandler.forwardAction(pushTaskBean.getId(), pushTaskBean.getMessageId(), intentActionBean.fallbackId);
        }
        // True comes back whether the activity started or the fallback was forwarded, so the
        // outcome shows only in the forwarded id.
        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject jsonObject) {
        String fallbackKey = StringDecoder.decode("").intern();
        String uriKey = StringDecoder.decode("").intern();
        String actionIdKey = StringDecoder.decode("").intern();
        String doActionIdKey = StringDecoder.decode("").intern();
        try {
            // All five keys must be present, including one that is only tested for presence and
            // never read; any missing key gives null instead of a partial bean.
            if (!jsonObject.has(doActionIdKey) || !jsonObject.has(actionIdKey) || !jsonObject.has(StringDecoder.decode("").intern()) || !jsonObject.has(uriKey) || !jsonObject.has(fallbackKey)) {
                return null;
            }
            String uri = jsonObject.optString(uriKey);
            // A URI that is present but empty is rejected as well, because execution would have
            // nothing to parse.
            if (TextUtils.isEmpty(uri)) {
                return null;
            }
            IntentActionBean intentActionBean = new IntentActionBean();
            intentActionBean.setType(StringDecoder.decode("").intern());
            // A JSON error in any of these reads is caught below and also yields null.
            intentActionBean.setActionId(jsonObject.getString(actionIdKey));
            intentActionBean.setDoActionId(jsonObject.getString(doActionIdKey));
            intentActionBean.intentUri = uri;
            intentActionBean.fallbackId = jsonObject.optString(fallbackKey);
            return intentActionBean;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final PushMessageInterface.ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        IntentActionBean intentActionBean = (IntentActionBean) baseActionBean;
        try {
            Intent intent = Intent.parseUri(intentActionBean.intentUri, 0);
            intent.setPackage(CoreConfig.context.getPackageName());
            intent.addFlags(268435456);
            // If no activity can handle the intent, the fallback id is forwarded here and stop is
            // returned.
            if (!PushChecks.canResolveActivity(intent, CoreConfig.context)) {
                DebugLog.log(new StringBuilder(LOG_PREFIX).append(StringDecoder.decode("").intern()).toString());
                PushActionHandler.getInstance();
                PushActionHandler.forwardAction(pushTaskBean.getId(), pushTaskBean.getMessageId(), intentActionBean.fallbackId);
                return PushMessageInterface.ActionPrepareState.stop;
            }
        } catch (Throwable e) {
            DebugLog.log(new StringBuilder(LOG_PREFIX).append(StringDecoder.decode("").intern()).append(e.toString()).toString());
            PushActionHandler.getInstance();
            PushActionHandler.forwardAction(pushTaskBean.getId(), pushTaskBean.getMessageId(), intentActionBean.fallbackId);
            return PushMessageInterface.ActionPrepareState.stop;
        }
        // Success only means the intent parsed and resolved at the time of this call;
        // executeAction parses and checks again on its own.
        return PushMessageInterface.ActionPrepareState.success;
    }
}
