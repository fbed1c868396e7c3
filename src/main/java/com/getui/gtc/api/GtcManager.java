/*
 * A singleton entry point that passes each module's SdkInfo to the SdkManager holder instance and
 * keeps no state of its own.
 */
package com.getui.gtc.api;

import com.getui.gtc.manager.SdkManager;

/** The public facade of the GTC core. */
public final class GtcManager {
    private static final GtcManager INSTANCE = new GtcManager();

    private GtcManager() {}

    public static GtcManager getInstance() {
        return INSTANCE;
    }

    public void loadSdk(SdkInfo info) {
        SdkManager.Holder.getInstance().submitSdkInfo(info);
    }
}
