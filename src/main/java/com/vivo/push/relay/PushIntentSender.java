/*
 * Delivers a push command to a target package, either as a serialized payload over a PushChannel
 * or as an explicit Intent aimed at a named class in that package. sendClientCommand sends only
 * when the target either supports the client service or has a matching broadcast receiver, which
 * hasReceiver checks. dispatchAction tries the channel first and builds an Intent only when the
 * channel is unavailable, is skipped, or rejects the payload. Both intent paths end in
 * startServiceOrBroadcast, and both public methods log failures instead of throwing.
 */
package com.vivo.push.relay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushSerializer;
import com.vivo.push.PushChannel;
import com.vivo.push.PushCommand;
import com.vivo.push.crypto.PushStorage;
import com.vivo.push.util.PushConfigStore;
import com.vivo.push.util.PushLog;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.DataUtils;

import java.util.List;

/**
 * 发送push命令intent的工具类
 */
public final class PushIntentSender {
    /**
     * 启动服务, 失败时去掉组件改为发送广播
     *
     * @param context 上下文
     * @param callIntent 调用的意图
     */
    private static void startServiceOrBroadcast(Context context, Intent callIntent) throws Exception {
        final String tag = StringDecoder._se_v1("").intern();
        // A null context is logged and thrown, so it reaches the catch blocks in both callers
        // instead of failing inside startService.
        if (context == null) {
            PushLog.logError(tag, StringDecoder._se_v1("").intern());
            throw new Exception(StringDecoder._se_v1("").intern());
        }
        try {
            context.startService(callIntent);
        } catch (Exception e) {
            PushLog.logException(tag, StringDecoder._se_v1("").intern(), e);
            // Clearing the component turns the failed service call into a broadcast that is still
            // limited to the package set earlier by setPackage.
            callIntent.setComponent(null);
            context.sendBroadcast(callIntent);
        }
    }
    /**
     * 向目标包发送客户端命令
     *
     * @param context 上下文
     * @param command push命令
     * @param receiveEntity 命令要发送的目标包名
     */
    public static void sendClientCommand(Context context, PushCommand command,
            final String receiveEntity) {
        final String TAG = StringDecoder._se_v1("").intern();
        final String errorMessage = StringDecoder._se_v1("").intern();
        try {
            // This one flag chooses both the action at 62 and the class name at 79, so they always
            // match the same delivery kind.
            final boolean hasClientService = PackageUtils.isClientServiceSupported(context,
                    receiveEntity);
            final String action = hasClientService ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
            // An empty target throws into the outer catch, so nothing is sent, and the failure is
            // only logged.
            if (TextUtils.isEmpty(receiveEntity)) {
                PushLog.logWithContext(context, errorMessage);
                throw new Exception(errorMessage);
            }
            // 过滤广播, 不存在则不发送
            if (hasClientService || hasReceiver(context, action,
                    receiveEntity)) {
                // An empty package name defaults to this app's package before writeClientIntent at
                // 81, so the intent carries it.
                if (TextUtils.isEmpty(command.getPackageName())) {
                    command.setPackageName(context.getPackageName());
                }
                final Intent intent = new Intent();
                intent.setFlags(1048576);
                if (!TextUtils.isEmpty(action)) {
                    intent.setAction(action);
                }
                intent.setPackage(receiveEntity);
                intent.setClassName(receiveEntity, hasClientService ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
                // The same TAG string is both the config key read here and the data signed at 85.
                intent.putExtra(StringDecoder._se_v1("").intern(), PushConfigStore.getInstance(context).get(TAG));
                command.writeClientIntent(intent);
                intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

                // The signature and public-key extras are added only on API 18 and above; older
                // devices get the intent without them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    intent.putExtra(StringDecoder._se_v1("").intern(), PushStorage.getInstance(context).getProvider().sign(TAG));
                    intent.putExtra(StringDecoder._se_v1("").intern(), DataUtils.encode(PushStorage.getInstance(context).getProvider().getPublicKey()));
                }
                startServiceOrBroadcast(context, intent);
            }
        } catch (Exception ex) {
            // Anything thrown above, including a null context from startServiceOrBroadcast, ends
            // here and is not passed to the caller.
            PushLog.logException(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), ex);
        }
    }
    /**
     * 创建意图 并设置基本参数
     *
     * @param context 上下文
     * @param receiveEntity 要接收这条消息的package
     * @param command push命令
     */
    public static void dispatchAction(final Context context, final String receiveEntity,
            final PushCommand command) {
        // The same flag picks the channel name here and the target class at 136.
        boolean hasPushService = command.usesPushService();

        PushChannel pushChannel = PushChannel.create(context,
                hasPushService ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());

        boolean supportPush =  pushChannel.isAvailable();

        // The package name is filled before both the serializer at 120 and writeToIntent at 137,
        // so both paths carry it.
        if (TextUtils.isEmpty(command.getPackageName())) {
            command.setPackageName(context.getPackageName());
        }
        String TAG = StringDecoder._se_v1("").intern();

        if (supportPush) {
            String pkgName = context.getPackageName();
            // When this app's package equals the decoded name, the channel is skipped and the
            // command goes straight to the Intent path.
            if (!StringDecoder._se_v1("").intern().equals(pkgName)) {

                PushSerializer pushSerializer =
                        new PushSerializer(command.getPackageName(), receiveEntity, new Bundle());
                command.writeToSerializer(pushSerializer);

                // Only a successful send returns early; a rejected payload is logged and the
                // command is sent again by Intent below.
                if (pushChannel.send(pushSerializer.getPayload())) {
                    return;
                } else {
                    String errorMessage = StringDecoder._se_v1("").intern();
                    PushLog.logMessage(TAG, errorMessage);
                    PushLog.logWithContext(context, errorMessage);
                }
            }
        }

        // Reached when the channel is unavailable, skipped for this package, or failed to send.
        final Intent callIntent = new Intent(StringDecoder._se_v1("").intern());
        callIntent.setPackage(receiveEntity);
        callIntent.setClassName(receiveEntity,
                hasPushService ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
        command.writeToIntent(callIntent);

        try {
            startServiceOrBroadcast(context, callIntent);
        } catch (Exception e) {
            // Start failures are logged only, so callers of dispatchAction never see them.
            PushLog.logException(TAG, StringDecoder._se_v1("").intern(), e);
        }
    }
    /**
     * 判断广播是否存在
     *
     * @param context 上下文
     * @param action 动作
     * @param packageName 包名
     * @return 存在则返回true
     */
    private static boolean hasReceiver(Context context, String action, String packageName) {
        String TAG = StringDecoder._se_v1("").intern();
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        try {
            List<ResolveInfo> receivers =
                    context.getPackageManager().queryBroadcastReceivers(intent, 576);
            // True needs at least one receiver in packageName for the action; a null or empty list
            // counts as absent.
            if (receivers != null && receivers.size() > 0) {
                return true;
            } else {
                PushLog.logMessage(TAG,
                        StringDecoder._se_v1("").intern() + action + StringDecoder._se_v1("").intern() + packageName);
                return false;
            }
        } catch (Exception e1) {
            // A failed query counts as no receiver, so sendClientCommand sends nothing unless the
            // client service is supported.
            PushLog.logMessage(TAG, StringDecoder._se_v1("").intern());
        }
        return false;
    }
}
