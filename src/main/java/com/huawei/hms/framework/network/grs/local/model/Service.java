package com.huawei.hms.framework.network.grs.local.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A service: its name, the route-by list, its country groups and its servings by group id. */
public class Service {
    private String name;
    private String routeBy;
    private List<CountryGroup> countryGroups;
    private final Map<String, Serving> servings = new HashMap<>(16);

    public void b(String name) {
        this.name = name;
    }

    public String b() {
        return routeBy;
    }

    public void c(String routeBy) {
        this.routeBy = routeBy;
    }

    public void a(String groupId, Serving serving) {
        servings.put(groupId, serving);
    }

    public Serving a(String groupId) {
        return servings.get(groupId);
    }

    public List<CountryGroup> a() {
        return countryGroups;
    }

    public void a(List<CountryGroup> countryGroups) {
        this.countryGroups = countryGroups;
    }
}
