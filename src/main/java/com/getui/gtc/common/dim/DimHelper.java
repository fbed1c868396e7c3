package com.getui.gtc.common.dim;

import com.getui.gtc.dim.DimManager;

/** Makes sure the device-info engine is set up before a value is asked for. */
public final class DimHelper {
    public static final class InstanceHolder {
        private static final DimHelper INSTANCE = new DimHelper();

        public static DimHelper getInstance() {
            return INSTANCE;
        }
    }

    private DimHelper() {
        DimManager.getInstance();
    }
}
