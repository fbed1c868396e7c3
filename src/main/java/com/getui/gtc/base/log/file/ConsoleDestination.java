/*
 * Sends each record to logcat at level+1, clamped to VERBOSE..ERROR: level 0 becomes VERBOSE and
 * level 9 becomes ERROR.
 */
package com.getui.gtc.base.log.file;

import android.util.Log;

import com.getui.gtc.base.log.ILogDestination;

/** Writes to logcat; levels 1..5 are verbose..error. */
public class ConsoleDestination implements ILogDestination {
    @Override
    public void log(int level, String tag, String message) {
        Log.println(Math.max(Log.VERBOSE, Math.min(Log.ERROR, level + 1)), tag, message);
    }
}
