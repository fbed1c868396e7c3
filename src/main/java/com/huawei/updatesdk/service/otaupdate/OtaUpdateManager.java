/*
 * Keeps the package name, service zone and server URL in one process-wide instance created when
 * the class loads; each stays null until its setter runs. ClientReporter reads the server URL here
 * for each request and writes it through its static setServerUrl.
 */
package com.huawei.updatesdk.service.otaupdate;

/** The update SDK's settings: the package to check, its service zone and the store server URL. */
public final class OtaUpdateManager {
    private static final OtaUpdateManager INSTANCE = new OtaUpdateManager();
    private String packageName;
    private String serviceZone;
    private String serverUrl;

    /**
     * Private so that INSTANCE stays the only instance.
     */
    private OtaUpdateManager() {}

    public static OtaUpdateManager getInstance() {
        return INSTANCE;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getServiceZone() {
        return serviceZone;
    }

    public void setServiceZone(String serviceZone) {
        this.serviceZone = serviceZone;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String url) {
        this.serverUrl = url;
    }
}
