package com.huawei.agconnect.config.a;

/** A config backend: the value at a path, or the default. */
interface ConfigReader {
    String getString(String path, String defaultValue);
}
