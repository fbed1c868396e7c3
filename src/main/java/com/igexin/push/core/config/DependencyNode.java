package com.igexin.push.core.config;

import java.util.List;

/** One entry of the dependency config: its id, the ids it needs, and how many entries need it. */
public class DependencyNode {
    public String id;
    public List<String> deps;
    public int refCount;
}
