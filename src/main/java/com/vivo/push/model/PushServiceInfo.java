package com.vivo.push.model;

/** The push service as the client found it: its package, and whether it refuses this client. */
public final class PushServiceInfo {

    private final String servicePackage;
    private final boolean blocked;

    public PushServiceInfo(String servicePackage, boolean blocked) {
        this.servicePackage = servicePackage;
        this.blocked = blocked;
    }

    public String getServicePackage() {
        return servicePackage;
    }

    public boolean isBlocked() {
        return blocked;
    }
}
