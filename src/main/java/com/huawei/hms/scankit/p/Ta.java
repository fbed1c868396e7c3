package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import java.util.TimerTask;

public class Ta extends TimerTask {
    @Override
    public void run() {
        try {
            Ra.a.a();
        } catch (Exception unused) {
            Qa.a(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }
}
