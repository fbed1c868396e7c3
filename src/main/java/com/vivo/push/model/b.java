package com.vivo.push.model;

/** The push service as the client found it: its package, and whether it refuses this client. */
public final class b {

    private final String servicePackage;
    private final boolean blocked;

    public b(String servicePackage, boolean blocked) {
        this.servicePackage = servicePackage;
        this.blocked = blocked;
    }

    public String a() {
        return servicePackage;
    }

    public boolean c() {
        return blocked;
    }
}
