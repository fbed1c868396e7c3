/*
 * Stores the timeout and interval carried by a counters command as two integers in the client
 * settings under decoded keys. Nothing else is done with them here.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.message.CountersMessage;
import com.vivo.push.util.ClientSettings;

/**
 * 将命令中的两个配置值保存到本地设置
 */
public final class ReportCountTask extends BaseNotifyHandler {
    ReportCountTask(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    protected final void execute(PushCommand pushCommand) {
        CountersMessage countersMessage = (CountersMessage) pushCommand;
        // The timeout is the value stored under the first key, despite the local name.
        int count = countersMessage.getTimeout();
        int interval = countersMessage.getInterval();
        ClientSettings.getInstance().putInt(StringDecoder._se_v1("").intern(), count);
        ClientSettings.getInstance().putInt(StringDecoder._se_v1("").intern(), interval);
    }
}
