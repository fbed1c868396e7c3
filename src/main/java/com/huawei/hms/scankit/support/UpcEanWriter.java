package com.huawei.hms.scankit.support;

/**
 * Base of the UPC/EAN writers, whose quiet zone is 9 modules.
 */
public abstract class UpcEanWriter extends OneDimensionalWriter {
    @Override
    int getDefaultMargin() {
        return 9;
    }
}
