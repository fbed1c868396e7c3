package com.huawei.hms.scankit.support;

/**
 * A unit of work run on one of the TaskExecutor pools.
 */
public interface Task extends Runnable {
}
