/*
 * Holds one service of a local route config: its route-by setting, a list of country groups and a
 * map from group id to the Serving that holds its URLs.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A service: its name, the route-by list, its country groups and its servings by group id. */
public class Service {
    private String name;
    private String routeBy;
    /**
     * Stays null until setCountryGroups is called, unlike the servings map, which is created
     * empty.
     */
    private List<CountryGroup> countryGroups;
    /**
     * Adding a serving for an id already present replaces it, and an unknown id gives null.
     */
    private final Map<String, Serving> servings = new HashMap<>(16);

    public void setName(String name) {
        this.name = name;
    }

    public String getRouteBy() {
        return routeBy;
    }

    public void setRouteBy(String routeBy) {
        this.routeBy = routeBy;
    }

    public void addServing(String groupId, Serving serving) {
        servings.put(groupId, serving);
    }

    public Serving getServing(String groupId) {
        return servings.get(groupId);
    }

    public List<CountryGroup> getCountryGroups() {
        return countryGroups;
    }

    public void setCountryGroups(List<CountryGroup> countryGroups) {
        this.countryGroups = countryGroups;
    }
}
