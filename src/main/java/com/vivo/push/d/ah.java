package com.vivo.push.d;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.e_2;

final class ah extends com.vivo.push.l {
    ah(com.vivo.push.o pushCommand) {
        super(pushCommand);
    }

    @Override
    protected final void a(com.vivo.push.o pushCommand) {
        String logPrefix = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        if (this.a_3 == null) {
            com.vivo.push.util.p.d(tag, new StringBuilder(logPrefix).append(pushCommand).append(StringDecoder._se_v1("").intern()).toString());
            return;
        } else if (pushCommand == null) {
            com.vivo.push.util.p.d(tag, StringDecoder._se_v1("").intern());
            return;
        } else {
            com.vivo.push.model.b clientInfo = com.vivo.push.util.t.a(this.a_3);
            int commandType = pushCommand.b();
            com.vivo.push.b.c message;
            switch (commandType) {
                case 2002:
                case 2003:
                case 2004:
                case 2005:
                    if (clientInfo == null || clientInfo.c()) {
                        e_2.a().a(((com.vivo.push.b.c) pushCommand).h(), 1005);
                        break;
                    }
                    message = (com.vivo.push.b.c) pushCommand;
                    int checkResult = com.vivo.push.util.s.a(message);
                    if (checkResult != 0) {
                        e_2.a().a(message.h(), checkResult);
                        return;
                    }
                    break;
                case 2009:
                    com.vivo.push.util.p.a(ClientConfigManagerImpl.getInstance(this.a_3).isDebug());
                    if (com.vivo.push.util.p.a()) {
                        e_2.a().i();
                        com.vivo.push.util.b debugLogger = new com.vivo.push.util.b();
                        debugLogger.a(this.a_3, StringDecoder._se_v1("").intern());
                        debugLogger.a();
                        debugLogger = new com.vivo.push.util.b();
                        debugLogger.a(this.a_3, StringDecoder._se_v1("").intern());
                        debugLogger.a();
                        if (!e_2.a().e()) {
                            ClientConfigManagerImpl.getInstance(this.a_3).clearPush();
                            break;
                        }
                    }
                    break;
                case 2011:
                    com.vivo.push.util.p.a(ClientConfigManagerImpl.getInstance(this.a_3).isDebug(((com.vivo.push.b.w) pushCommand).d()));
                    break;
            }
            if (clientInfo == null) {
                com.vivo.push.util.p.d(tag, new StringBuilder(logPrefix).append(pushCommand).append(StringDecoder._se_v1("").intern()).toString());
                return;
            }
            String targetPackage = clientInfo.a();
            if (clientInfo.c()) {
                try {
                    e_2.a().a(((com.vivo.push.b.c) pushCommand).h(), 1004);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pushCommand = new com.vivo.push.b.e();
                com.vivo.push.util.p.d(tag, new StringBuilder(logPrefix).append(pushCommand).append(StringDecoder._se_v1("").intern()).toString());
            }
            com.vivo.push.a.a.a(this.a_3, targetPackage, pushCommand);
        }
    }
}
