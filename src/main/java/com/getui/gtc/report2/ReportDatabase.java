/*
 * Names a database from a decoded constant and declares schema version 1 for AbstractDb.
 */
package com.getui.gtc.report2;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.db.AbstractDb;

public class ReportDatabase extends AbstractDb {

    @Override
    public String getDbName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public int getVersion() {
        return 1;
    }

}
