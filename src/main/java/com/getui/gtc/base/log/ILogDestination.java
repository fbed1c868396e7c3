/*
 * Receives a finished message with its level and tag and writes it out.
 */
package com.getui.gtc.base.log;

public interface ILogDestination {
    void log(int level, String tag, String message);
}
