package com.huawei.hms.framework.network.grs.local.model;

import java.util.HashSet;
import java.util.Set;

/** A country group: its id, name, description and countries. */
public class CountryGroup {
    private String id;
    private String name;
    private String description;
    private Set<String> countries = new HashSet<>();

    public String b() {
        return id;
    }

    public void b(String id) {
        this.id = id;
    }

    public void c(String name) {
        this.name = name;
    }

    public void a(String description) {
        this.description = description;
    }

    public Set<String> a() {
        return countries;
    }

    public void a(Set<String> countries) {
        this.countries = countries;
    }
}
