package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;

/**
 * The three-letter element ids of a driver licence code (AAMVA), in the order of the HmsScan.DriverInfo fields.
 */
final class PrefixList extends ArrayList<String> {
    PrefixList() {
        // document type, family, given and middle name, sex, birth date, country, state, city, street, postal code,
        // licence number, issue and expiry date
        add(StringDecoder._se_v1("").intern());
        add(StringDecoder._se_v1("").intern());
        add(StringDecoder._se_v1("").intern());
        add(StringDecoder._se_v1("").intern());
        add(StringDecoder._se_v1("").intern());
        add(StringDecoder._se_v1("").intern());
        add(StringDecoder._se_v1("").intern());
        add(StringDecoder._se_v1("").intern());
        add(StringDecoder._se_v1("").intern());
        add(StringDecoder._se_v1("").intern());
        add(StringDecoder._se_v1("").intern());
        add(StringDecoder._se_v1("").intern());
        add(StringDecoder._se_v1("").intern());
        add(StringDecoder._se_v1("").intern());
    }
}
