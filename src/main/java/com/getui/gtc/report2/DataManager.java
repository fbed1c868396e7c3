/*
 * Creates one ReportDatabase on first use of its holder and registers three tables on it. Each
 * table is a final field, so callers share the same table objects.
 */
package com.getui.gtc.report2;

/** The report database with its tables. */
public final class DataManager {
    public static final class Holder {
        private static final DataManager INSTANCE = new DataManager();

        public static DataManager getInstance() {
            return INSTANCE;
        }
    }

    public final LocalStorage localStorage;
    public final ReportStateTable reportStateTable;
    public final AuxiliaryTable auxiliaryTable;

    private DataManager() {
        ReportDatabase db = new ReportDatabase();
        localStorage = db.addTable(new LocalStorage());
        reportStateTable = db.addTable(new ReportStateTable());
        auxiliaryTable = db.addTable(new AuxiliaryTable());
    }
}
