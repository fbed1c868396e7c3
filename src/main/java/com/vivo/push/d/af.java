package com.vivo.push.d;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.e_2;
import com.vivo.push.util.NotifyAdapterUtil;

import java.util.HashMap;

final class af extends z {
    af(com.vivo.push.o pushCommand) {
        super(pushCommand);
    }

    @Override
    protected final void a(com.vivo.push.o pushCommand) {
        com.vivo.push.b.u message = (com.vivo.push.b.u) pushCommand;
        boolean verifyEnabled = e_2.a().g();
        String tag = StringDecoder._se_v1("").intern();
        if (verifyEnabled && !a(com.vivo.push.util.z.c(a_3), message.e(), message.i())) {
            com.vivo.push.util.p.d(tag, StringDecoder._se_v1("").intern());
            com.vivo.push.b.x report = new com.vivo.push.b.x(1021L);
            HashMap<String, String> params = new HashMap<>();
            String expireTime = String.valueOf(message.f());
            params.put(StringDecoder._se_v1("").intern(), expireTime);
            String packageInfo = com.vivo.push.util.z.b(a_3, a_3.getPackageName());
            if (!TextUtils.isEmpty(packageInfo)) {
                params.put(StringDecoder._se_v1("").intern(), packageInfo);
            }
            report.a(params);
            e_2.a().a(report);
        } else {
            boolean repealNotifyById = NotifyAdapterUtil.repealNotifyById(a_3, message.d());
            com.vivo.push.util.p.d(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(message.d()).append(StringDecoder._se_v1("").intern()).append(repealNotifyById).toString());
            if (repealNotifyById) {
                com.vivo.push.util.p.b(a_3, new StringBuilder(StringDecoder._se_v1("").intern()).append(message.d()).toString());
                com.vivo.push.util.e.a(a_3, message.d(), 1031L);
                return;
            }
            com.vivo.push.util.p.d(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(message.d()).toString());
            com.vivo.push.util.p.c(a_3, new StringBuilder(StringDecoder._se_v1("").intern()).append(message.d()).toString());
        }
    }
}
