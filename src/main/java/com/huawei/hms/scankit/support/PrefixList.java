package com.huawei.hms.scankit.support;

import java.util.ArrayList;

/**
 * The three-letter element ids of a driver licence code (AAMVA), in the order of the HmsScan.DriverInfo fields.
 */
final class PrefixList extends ArrayList<String> {
    PrefixList() {
        // document type, family, given and middle name, sex, birth date, country, state, city, street, postal code,
        // licence number, issue and expiry date
        add("DCA");
        add("DCS");
        add("DAC");
        add("DAD");
        add("DBC");
        add("DBB");
        add("DCG");
        add("DAJ");
        add("DAI");
        add("DAG");
        add("DAK");
        add("DAQ");
        add("DBD");
        add("DBA");
    }
}
