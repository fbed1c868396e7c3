/*
 * Turns a null log destination or formatter into a no-op lambda and returns a non-null one
 * unchanged, so callers can invoke the result without checking for null.
 */
package com.getui.gtc.base.log.adapter;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;

/** Null-safe pass-throughs: a missing destination or formatter drops the record. */
public final class DestinationAdapter {
    private DestinationAdapter() {}

    public static ILogDestination wrap(ILogDestination destination) {
        return destination != null ? destination : (level, tag, message) -> { };
    }

    public static ILogFormatter adapt(ILogFormatter formatter) {
        return formatter != null ? formatter : (level, tag, message, throwable) -> { };
    }
}
