/*
 * Handles a restart command by logging this app's package name and calling restart on the
 * ContextUtils instance for this context; the command's content is not read.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.util.ContextUtils;
import com.vivo.push.util.PushLog;

/**
 * 重起消息处理
 */

final class RestartCommand extends BaseNotifyHandler {
    RestartCommand(PushCommand pushCommand){
        super(pushCommand);
    }

    @Override
    protected final void execute(PushCommand pushCommand){
        String msg = StringDecoder._se_v1("").intern() + context.getPackageName();
        String tag = StringDecoder._se_v1("").intern();
        PushLog.d(tag, msg);
        ContextUtils.getInstance(context).restart();
    }
}
