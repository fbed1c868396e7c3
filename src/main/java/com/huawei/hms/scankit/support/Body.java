package com.huawei.hms.scankit.support;

/**
 * The body part of the upload payload.
 */
public abstract class Body implements JsonConvertible {
}
