/*
 * Switches this app's own push service and push broadcast receiver on, off, or back to their
 * manifest default, as an incoming command orders. execute reads two modes from the command: the
 * offset for the service and the limit for the receiver. In each, 2 disables, 1 enables and 0
 * resets to default, and any other value leaves that component alone. Each path finds the
 * component with an intent limited to the app's own package, acts only on the first match, and
 * writes a new state only when the current one differs. DONT_KILL_APP is passed so the running
 * process is not killed.
 */
package com.vivo.push.command;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseCommand;
import com.vivo.push.PushCommand;
import com.vivo.push.message.RangeMessage;
import com.vivo.push.sdk.PushSdkManager;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.PushLog;

import java.util.List;

/**
 * 集中控制Receiver和Service的开关
 */
final class PushComponentCommand extends BaseCommand {
    PushComponentCommand(PushCommand mPushCommand){
        super(mPushCommand);
    }

    /**
     * 启用push service
     */
    public static boolean enablePushService(Context context) {
        Intent pushIntent = new Intent(StringDecoder._se_v1("").intern());
        // Limiting the intent to this package keeps other apps' services out of the result.
        // GET_DISABLED_COMPONENTS lets a service that is currently disabled still be found, so it
        // can be switched back on.
        pushIntent.setPackage(context.getPackageName());
        List resolveInfos = context.getPackageManager()
                .queryIntentServices(pushIntent, PackageManager.GET_DISABLED_COMPONENTS
                        | PackageManager.GET_RESOLVED_FILTER);
        String tag = StringDecoder._se_v1("").intern();
        if (resolveInfos != null
                && resolveInfos.size() > 0) {
            // Only the first resolved service is switched; if several match, the others keep their
            // state.
            ComponentName appServiceCpn = new ComponentName(context,
                    ((ResolveInfo) resolveInfos.get(0)).serviceInfo.name);
            PackageManager pm = context.getPackageManager();
            // 不改变组件状态
            if (pm.getComponentEnabledSetting(appServiceCpn)
                    != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                // Returns true only when the state really changed. An already enabled service
                // yields false, and so does finding no service.
                pm.setComponentEnabledSetting(appServiceCpn,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
                PushLog.d(tag, StringDecoder._se_v1("").intern());
                return true;
            } else {
                PushLog.d(tag, StringDecoder._se_v1("").intern());
                return false;
            }
        } else {
            // When no service matches, an error is logged and the method falls through to return
            // false.
            PushLog.error(tag, StringDecoder._se_v1("").intern());
        }

        return false;
    }

    /**
     * 禁用push service
     */
    public static boolean disablePushService(Context context) {
        // Works like enablePushService but targets the disabled state. True means the service was
        // switched off just now; false means it was already off or nothing matched.
        Intent pushIntent = new Intent(StringDecoder._se_v1("").intern());
        pushIntent.setPackage(context.getPackageName());
        List resolveInfos = context.getPackageManager()
                .queryIntentServices(pushIntent, PackageManager.GET_DISABLED_COMPONENTS
                        | PackageManager.GET_RESOLVED_FILTER);
        String tag = StringDecoder._se_v1("").intern();
        if (resolveInfos != null
                && resolveInfos.size() > 0) {
            ComponentName appServiceCpn = new ComponentName(context,
                    ((ResolveInfo) resolveInfos.get(0)).serviceInfo.name);
            PackageManager pm = context.getPackageManager();
            // 不改变组件状态
            if (pm.getComponentEnabledSetting(appServiceCpn)
                    != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                pm.setComponentEnabledSetting(appServiceCpn,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                PushLog.d(tag, StringDecoder._se_v1("").intern());
                return true;
            } else {
                PushLog.d(tag, StringDecoder._se_v1("").intern());
                return false;
            }
        } else {
            PushLog.error(tag, StringDecoder._se_v1("").intern());
        }
        return false;
    }

    /**
     * Finds the app's own push receivers with a first action. If that finds nothing or the query
     * throws, it tries a second action. Exceptions are swallowed, so callers get null or an empty
     * list instead of an exception and must check for both.
     */
    private static List<ResolveInfo> queryPushReceivers(Context context) {
        Intent receiveIntent =
                new Intent(StringDecoder._se_v1("").intern());
        receiveIntent.setPackage(context.getPackageName());
        List<ResolveInfo> resolveInfos = null;
        try {
            resolveInfos = context.getPackageManager()
                    .queryBroadcastReceivers(receiveIntent,
                    PackageManager.GET_DISABLED_COMPONENTS
                    | PackageManager.GET_RESOLVED_FILTER);
        } catch (Exception e) {
            // 忽略
        }
        if (resolveInfos == null || resolveInfos.size() <= 0) {
            receiveIntent = new Intent(StringDecoder._se_v1("").intern());
            receiveIntent.setPackage(context.getPackageName());
            try {
                resolveInfos = context.getPackageManager()
                        .queryBroadcastReceivers(receiveIntent,
                                PackageManager.GET_DISABLED_COMPONENTS
                                        | PackageManager.GET_RESOLVED_FILTER);
            } catch (Exception e) {
                // 忽略
            }
        }
        return resolveInfos;
    }

    @Override
    protected final void execute(PushCommand pushCommand) {
        // Components are changed only when this app is not the package returned by
        // PackageUtils.getServicePackageName; otherwise execute does nothing.
        String pkgName = PackageUtils.getServicePackageName(context);
        String tag = StringDecoder._se_v1("").intern();
        if (!context.getPackageName().equals(pkgName)) {
            // The command must be a RangeMessage here, or the cast throws ClassCastException. Its
            // offset carries the service mode and its limit carries the receiver mode.
            RangeMessage message = (RangeMessage) pushCommand;
            int serviceMode = message.getOffset();
            int receiverMode = message.getLimit();
            String msg = StringDecoder._se_v1("").intern() + serviceMode
                    + StringDecoder._se_v1("").intern() + receiverMode;
            PushLog.d(tag, msg);
            PackageManager pm;
            // 控制Service的开关
            String needOpen = StringDecoder._se_v1("").intern();
            // Example: offset 2 and limit 1 disable the service and then enable the receiver. The
            // true or false returned by the helpers is ignored here.
            if (serviceMode == 2) {
                disablePushService(context);
            } else if (serviceMode == 1) {
                enablePushService(context);
            } else if (serviceMode == 0) {
                // Mode 0 repeats the helpers' lookup inline but sets
                // COMPONENT_ENABLED_STATE_DEFAULT, which hands control back to the enabled flag
                // declared in the manifest.
                Intent all = new Intent(StringDecoder._se_v1("").intern());
                all.setPackage(context.getPackageName());
                List<ResolveInfo> resolveInfos = context.getPackageManager()
                        .queryIntentServices(all, PackageManager.GET_DISABLED_COMPONENTS
                                | PackageManager.GET_RESOLVED_FILTER);
                if (resolveInfos != null && resolveInfos.size() > 0) {
                    ComponentName appServiceCpn = new ComponentName(context,
                            (resolveInfos.get(0)).serviceInfo.name);
                    pm = context.getPackageManager();
                    // 不改变组件状态
                    if (pm.getComponentEnabledSetting(appServiceCpn)
                            != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                        pm.setComponentEnabledSetting(appServiceCpn,
                                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                                PackageManager.DONT_KILL_APP);
                        PushLog.d(tag, StringDecoder._se_v1("").intern());
                    } else {
                        PushLog.d(tag, needOpen);
                    }
                } else {
                    PushLog.error(tag, StringDecoder._se_v1("").intern());
                }
            }

            // 控制receiver的开关
            if (receiverMode == 2) {
                // Disabling the receiver acts on the first match only. An empty class name on that
                // match is just logged and nothing is changed.
                List<ResolveInfo> resolveInfos = queryPushReceivers(context);
                if (resolveInfos != null && resolveInfos.size() > 0) {
                    String className = resolveInfos.get(0).activityInfo.name;
                    String resultMsg = "";
                    if (TextUtils.isEmpty(className)) {
                        resultMsg = StringDecoder._se_v1("").intern();
                    } else {
                        ComponentName receiver = new ComponentName(context, className);
                        pm = context.getPackageManager();
                        // 不改变组件状态
                        if (pm.getComponentEnabledSetting(receiver)
                                != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                            pm.setComponentEnabledSetting(receiver,
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                    PackageManager.DONT_KILL_APP);
                            resultMsg = StringDecoder._se_v1("").intern();
                        } else {
                            resultMsg = StringDecoder._se_v1("").intern();
                        }
                    }
                    PushLog.d(tag, resultMsg);
                } else {
                    PushLog.error(tag, StringDecoder._se_v1("").intern());
                }
                // unbind runs for every mode-2 call, even when no receiver was found or changed.
                PushSdkManager.getInstance().unbind();
            } else if (receiverMode == 1) {
                List<ResolveInfo> resolveInfos = queryPushReceivers(context);
                if (resolveInfos != null && resolveInfos.size() > 0) {
                    String className = resolveInfos.get(0).activityInfo.name;
                    if (TextUtils.isEmpty(className)) {
                        PushLog.d(tag, StringDecoder._se_v1("").intern());
                        // The returns in modes 1 and 0 end execute early, but the service step has
                        // already run, so they skip nothing further.
                        return;
                    } else {
                        ComponentName receiver = new ComponentName(context, className);
                        pm = context.getPackageManager();
                        // 不改变组件状态
                        if (pm.getComponentEnabledSetting(receiver)
                                != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                            pm.setComponentEnabledSetting(receiver,
                                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                    PackageManager.DONT_KILL_APP);
                            PushLog.d(tag, StringDecoder._se_v1("").intern());
                            return;
                        } else {
                            PushLog.d(tag, StringDecoder._se_v1("").intern());
                            return;
                        }
                    }
                } else {
                    PushLog.error(tag, StringDecoder._se_v1("").intern());
                }
            } else if (receiverMode == 0) {
                // Mode 0 puts the receiver back to its manifest default, again writing only when
                // the current state differs.
                List<ResolveInfo> resolveInfos = queryPushReceivers(context);
                if (resolveInfos != null && resolveInfos.size() > 0) {
                    // 如果当前APP有Push 广播接收器,则找出默认
                    String className = resolveInfos.get(0).activityInfo.name;
                    if (TextUtils.isEmpty(className)) {
                        PushLog.d(tag, StringDecoder._se_v1("").intern());
                        return;
                    } else {
                        ComponentName receiver = new ComponentName(context, className);
                        pm = context.getPackageManager();
                        // 不改变组件状态
                        if (pm.getComponentEnabledSetting(receiver)
                                != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                            pm.setComponentEnabledSetting(receiver,
                                    PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                                    PackageManager.DONT_KILL_APP);
                            PushLog.d(tag, StringDecoder._se_v1("").intern());
                            return;
                        } else {
                            PushLog.d(tag, needOpen);
                        }
                    }
                } else {
                    PushLog.error(tag, StringDecoder._se_v1("").intern());
                }
            }
        }
    }
}
