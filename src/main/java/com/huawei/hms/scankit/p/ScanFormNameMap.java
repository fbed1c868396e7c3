/*
 * Maps scan form constants to fixed names so they can be looked up by form number, with -1 as an
 * extra key. SparseArray.get returns null for any key not put here, so an unlisted form gives null
 * unless the caller looks up -1.
 */
package com.huawei.hms.scankit.p;

import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.support.DeviceInfoCollector;

public final class ScanFormNameMap extends SparseArray<String> {
    public ScanFormNameMap() {

        this.put(HmsScan.ARTICLE_NUMBER_FORM, StringDecoder._se_v1("").intern());
        this.put(HmsScan.EMAIL_CONTENT_FORM, StringDecoder._se_v1("").intern());
        this.put(HmsScan.TEL_PHONE_NUMBER_FORM, StringDecoder._se_v1("").intern());
        this.put(HmsScan.PURE_TEXT_FORM, StringDecoder._se_v1("").intern());
        this.put(HmsScan.SMS_FORM, StringDecoder._se_v1("").intern());
        this.put(HmsScan.URL_FORM, StringDecoder._se_v1("").intern());
        this.put(HmsScan.WIFI_CONNECT_INFO_FORM, StringDecoder._se_v1("").intern());
        this.put(HmsScan.EVENT_INFO_FORM, StringDecoder._se_v1("").intern());
        this.put(HmsScan.CONTACT_DETAIL_FORM, StringDecoder._se_v1("").intern());
        this.put(HmsScan.DRIVER_INFO_FORM, StringDecoder._se_v1("").intern());
        this.put(HmsScan.LOCATION_COORDINATE_FORM, StringDecoder._se_v1("").intern());
        this.put(HmsScan.ISBN_NUMBER_FORM, StringDecoder._se_v1("").intern());
        // The -1 entry takes DeviceInfoCollector.defaultDescription as it is when the map is
        // built; later changes to that field do not show here.
        this.put(-1, DeviceInfoCollector.defaultDescription);
    }
}
