/*
 * Autofocus callback that ignores focus results. A static set of two focus-mode strings is built
 * once when the class loads.
 */
package com.huawei.hms.scankit.support;

import android.hardware.Camera;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashSet;
import java.util.Set;

public final class FocusModeCallback implements Camera.AutoFocusCallback {
    /**
     * Filled only in the static block below and not changed anywhere else in this class.
     */
    private static final Set<String> FOCUS_MODES;

    static {
        FOCUS_MODES = new HashSet<>();
        FOCUS_MODES.add(StringDecoder._se_v1("").intern());
        FOCUS_MODES.add(StringDecoder._se_v1("").intern());
    }

    final synchronized void stop() {
        throw null;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }
}
