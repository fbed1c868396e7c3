/*
 * Declares no methods, so it only names a type.
 */
package com.igexin.base.core.scheduler.task;

public interface TaskFilter {
}
