/*
 * An Intent built through Intent's copy constructor from the given intent, or from a new empty
 * Intent when given null. getAction and getExtras catch a RuntimeException from the base getter
 * and return a StringDecoder string or null instead.
 */
package com.huawei.hms.ui;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Intent;
import android.os.Bundle;

/** An Intent whose getters do not throw on bad extras. */
public class SafeIntent extends Intent {
    public SafeIntent(Intent intent) {
        super(intent == null ? new Intent() : intent);
    }

    @Override
    public String getAction() {
        try {
            return super.getAction();
        } catch (RuntimeException e) {
            return StringDecoder._se_v1("").intern();
        }
    }

    @Override
    public Bundle getExtras() {
        try {
            return super.getExtras();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
