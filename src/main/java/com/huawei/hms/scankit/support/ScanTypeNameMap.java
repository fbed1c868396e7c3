/*
 * Maps integer scan-type constants to their display names and is filled once by the constructor.
 * Because it is a SparseArray, get returns null for any type not registered here.
 */
package com.huawei.hms.scankit.support;

import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScanBase;

/**
 * map of code identifier and name
 *
 */

final class ScanTypeNameMap extends SparseArray<String> {

    /**
     * Registers one name for each listed format constant; a later put with the same key would
     * replace the earlier name.
     */
    ScanTypeNameMap() {
        put(HmsScanBase.AZTEC_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.CODABAR_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.CODE39_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.CODE93_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.CODE128_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.DATAMATRIX_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.EAN8_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.EAN13_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.ITF14_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.PDF417_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.QRCODE_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.UPCCODE_A_SCAN_TYPE, StringDecoder._se_v1("").intern());
        put(HmsScanBase.UPCCODE_E_SCAN_TYPE, StringDecoder._se_v1("").intern());
        // The unknown format shares DeviceInfoCollector.defaultLabel instead of having a name of
        // its own.
        put(HmsScanBase.FORMAT_UNKNOWN, DeviceInfoCollector.defaultLabel);
    }
}
