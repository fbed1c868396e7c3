/*
 * Holds one parsed local route config: a name, an effect time and a map from service name to
 * Service.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.HashMap;
import java.util.Map;

/** A local route config: its app name, effect time and services by name. */
public class ApplicationBean {
    private String name;
    private long effectTime;
    private final Map<String, Service> services = new HashMap<>(16);

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEffectTime(long effectTime) {
        this.effectTime = effectTime;
    }

    /**
     * A second service added under the same name replaces the first; getService returns null for
     * an unknown name.
     */
    public void addService(String serviceName, Service service) {
        services.put(serviceName, service);
    }

    public Service getService(String serviceName) {
        return services.get(serviceName);
    }
}
