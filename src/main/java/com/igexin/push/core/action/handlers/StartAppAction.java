/*
 * Launches the entry activity of an app, either the host app or another package named in the
 * action, and then forwards a follow-up action id. parseAction fills a UrlParts bean with the
 * required ids and with an optional package, start flag, app id and failed-action id.
 * executeAction first dispatches the task through MessageHandler. If the start flag matches, it
 * launches through startPackageLauncher, then forwards the do-action id or the failed-action id.
 * prepareExecuteAction checks nothing and always reports success.
 */
package com.igexin.push.core.action.handlers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.core.MessageHandler;
import com.igexin.push.core.config.UrlParts;
import com.igexin.push.util.PushChecks;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StartAppAction implements PushMessageInterface {
    private static final String EMPTY_STRING = "";

    // 启动指定包名应用的入口 Activity
    private static void startPackageLauncher(Context context, String packageName) {
        // The method queries activities that match a fixed action and category within the package
        // and starts the first match by explicit component. An uninstalled package or a failed
        // start ends up in the empty catch, so the caller gets no sign that nothing opened.
        String category = StringDecoder.decode("").intern();
        String action = StringDecoder.decode("").intern();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            Intent intent = new Intent(action, null);
            intent.addCategory(category);
            intent.setPackage(packageInfo.packageName);
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
            // On an empty result list, next() throws NoSuchElementException, which the catch
            // absorbs; the null check only covers a null element.
            ResolveInfo resolveInfo = resolveInfos.iterator().next();
            if (resolveInfo != null) {
                String activityPackage = resolveInfo.activityInfo.packageName;
                String activityName = resolveInfo.activityInfo.name;
                Intent launchIntent = new Intent(action);
                launchIntent.addCategory(category);
                // setFlags replaces any earlier flags. Naming the resolved component directly
                // means the start does not go through intent resolution a second time.
                launchIntent.setFlags(270532608);
                launchIntent.setComponent(new ComponentName(activityPackage, activityName));
                context.startActivity(launchIntent);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        // A null task or bean skips all work, but the method still returns true.
        if (!(pushTaskBean == null || baseActionBean == null)) {
            boolean isCurrentApp;
            UrlParts urlParts = (UrlParts) baseActionBean;
            String appId = urlParts.appId;
            // An empty app id means the host app, so it is replaced with CoreConfig.defaultValue.
            // A non-empty id counts as the host app only when it equals that value. For example,
            // "" and defaultValue take the host-app branch, and any other id takes the other-app
            // branch.
            if (appId.equals(EMPTY_STRING)) {
                appId = CoreConfig.defaultValue;
                isCurrentApp = true;
            } else {
                isCurrentApp = CoreConfig.defaultValue.equals(urlParts.appId);
            }
            DebugLog.log(new StringBuilder(StringDecoder.decode("").intern()).append(isCurrentApp).append(StringDecoder.decode("").intern()).append(appId).toString());
            String startFlagValue = StringDecoder.decode("").intern();
            // An exception from dispatch, launch or forward ends the method silently, so any
            // forward not yet made is skipped; true is still returned.
            try {
                // For the host app, the launch uses CoreConfig.defaultPackage rather than the
                // bean's packageName, with no launch-intent check. The do-action id is forwarded
                // whether or not the activity started.
                if (isCurrentApp) {
                    MessageHandler.getInstance().dispatch(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), appId, null);
                    if (urlParts.startFlag.equals(startFlagValue)) {
                        String packageName = CoreConfig.defaultPackage;
                        startPackageLauncher(CoreConfig.context, packageName);
                    }
                    if (urlParts.getDoActionId() != null) {
                        PushActionHandler.getInstance();
                        PushActionHandler.forwardAction(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), urlParts.getDoActionId());
                    }
                } else {
                    // For another app, launched stays true when the start flag does not match, so
                    // skipping the launch still forwards the do-action id. Only a matching flag
                    // combined with no launch intent for the package sends failedActionId.
                    boolean launched;
                    MessageHandler.getInstance().dispatch(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), appId, null);
                    if (urlParts.startFlag.equals(startFlagValue)) {
                        if (PushChecks.hasLaunchIntent(urlParts.packageName)) {
                            startPackageLauncher(CoreConfig.context, ((UrlParts) baseActionBean).packageName);
                            launched = true;
                        } else {
                            launched = false;
                        }
                    } else {
                        launched = true;
                    }
                    if (!launched) {
                        if (urlParts.failedActionId != null) {
                            PushActionHandler.getInstance();
                            PushActionHandler.forwardAction(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), urlParts.failedActionId);
                        }
                    } else if (urlParts.getDoActionId() != null) {
                        PushActionHandler.getInstance();
                        PushActionHandler.forwardAction(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), urlParts.getDoActionId());
                    }
                }
            } catch (Exception e) {
            }
        }
        return true;
    }

    @Override
    public BaseActionBean parseAction(JSONObject jsonObject) {
        // getString throws JSONException when either of the two required id keys is missing, so
        // null is returned. The other four fields are set only when their keys exist and otherwise
        // keep the UrlParts defaults.
        String failedActionKey = StringDecoder.decode("").intern();
        String appIdKey = StringDecoder.decode("").intern();
        String startFlagKey = StringDecoder.decode("").intern();
        String packageKey = StringDecoder.decode("").intern();
        try {
            UrlParts urlParts = new UrlParts();
            urlParts.setType(StringDecoder.decode("").intern());
            urlParts.setActionId(jsonObject.getString(StringDecoder.decode("").intern()));
            urlParts.setDoActionId(jsonObject.getString(StringDecoder.decode("").intern()));
            if (jsonObject.has(packageKey)) {
                // The package name sits inside a nested object. A non-object value, or a missing
                // inner key, throws and discards the whole bean.
                urlParts.packageName = jsonObject.getJSONObject(packageKey).getString(StringDecoder.decode("").intern());
            }
            if (jsonObject.has(startFlagKey)) {
                urlParts.startFlag = jsonObject.getString(startFlagKey);
            }
            if (jsonObject.has(appIdKey)) {
                urlParts.appId = jsonObject.getString(appIdKey);
            }
            if (jsonObject.has(failedActionKey)) {
                urlParts.failedActionId = jsonObject.getString(failedActionKey);
            }
            return urlParts;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public PushMessageInterface.ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        // Nothing is checked before execution; whether the package is installed is tested only
        // inside executeAction.
        ActionPrepareState actionPrepareState = PushMessageInterface.ActionPrepareState.success;
        return actionPrepareState;
    }
}
