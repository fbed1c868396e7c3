/*
 * Plain holder for one country group; its id is the same kind of key that Service uses to look up
 * a serving.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.HashSet;
import java.util.Set;

/** A country group: its id, name, description and countries. */
public class CountryGroup {
    private String id;
    private String name;
    private String description;
    /**
     * Starts as an empty set, so getCountries is non-null unless setCountries is given null;
     * setCountries keeps the passed set itself, not a copy.
     */
    private Set<String> countries = new HashSet<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Set<String> getCountries() {
        return countries;
    }

    public void setCountries(Set<String> countries) {
        this.countries = countries;
    }
}
