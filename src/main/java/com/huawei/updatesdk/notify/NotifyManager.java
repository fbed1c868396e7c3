/*
 * Broadcasts download lifecycle events (start, cancel and finish) to registered listeners. The
 * single NotifyManager turns each event into an integer state and passes it, with its intent, to
 * one shared ProgressListener. That listener keeps its own list of Listener objects and calls each
 * of them in turn. Registration, removal and dispatch all lock that list. Because dispatch holds
 * the lock while each listener runs, a registration from another thread waits until the dispatch
 * loop has finished.
 */
package com.huawei.updatesdk.notify;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.a.a.UpdateLog;
import com.huawei.updatesdk.intent.SafeIntent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NotifyManager {
    private static NotifyManager instance;
    private static ProgressListener listener;

    static {
        instance = new NotifyManager();
        // The listener list is private to this anonymous ProgressListener, so getListener is the
        // only way callers can reach addListener and removeListener.
        listener = new ProgressListener() {
            private final List<Listener> listeners = new ArrayList();

            @Override
            public void dispatch(int state, SafeIntent intent) {
                // Holding the list's lock for the whole loop stops other threads from changing the
                // list mid-iteration, and listeners are called in the order they were registered.
                synchronized(this.listeners) {
                    Iterator iterator = this.listeners.iterator();

                    while(iterator.hasNext()) {
                        Listener listener = (Listener)iterator.next();
                        listener.dispatch(state, intent);
                    }

                }
            }

            @Override
            public void addListener(Listener listener) {
                String tag;
                String message;
                synchronized(this.listeners) {
                    // A null listener is ignored, and the contains check below skips duplicates,
                    // so a listener registered twice still gets each event once.
                    if(listener == null) {
                        return;
                    }

                    if(!this.listeners.contains(listener)) {
                        // A failure to add is logged and not rethrown, so the caller cannot tell
                        // whether registration happened.
                        try {
                            this.listeners.add(listener);
                        } catch (UnsupportedOperationException e) {
                            tag = StringDecoder._se_v1("").intern();
                            message = StringDecoder._se_v1("").intern();
                            UpdateLog.error(tag, message);
                        } catch (ClassCastException e) {
                            tag = StringDecoder._se_v1("").intern();
                            message = StringDecoder._se_v1("").intern();
                            UpdateLog.error(tag, message);
                        } catch (IllegalArgumentException e) {
                            tag = StringDecoder._se_v1("").intern();
                            message = StringDecoder._se_v1("").intern();
                            UpdateLog.error(tag, message);
                        }
                    }

                }
            }

            @Override
            public void removeListener(Listener listener) {
                synchronized(this.listeners) {
                    try {
                        // Removing a listener that was never registered, or null, leaves the list
                        // unchanged because ArrayList.remove(Object) just returns false.
                        this.listeners.remove(listener);
                    } catch (UnsupportedOperationException e) {
                        String tag = StringDecoder._se_v1("").intern();
                        String message = StringDecoder._se_v1("").intern();
                        UpdateLog.error(tag, message);
                    }

                }
            }
        };
    }

    private NotifyManager() {
    }

    public static ProgressListener getListener() {
        return listener;
    }

    public static NotifyManager getInstance() {
        return instance;
    }

    /**
     * Listeners receive these state values: 1 for start, 0 for cancel and 2 for finish.
     */
    public void notifyStart(SafeIntent intent) {
        listener.dispatch(1, intent);
    }

    public void notifyCancel(SafeIntent intent) {
        listener.dispatch(0, intent);
    }

    public void notifyFinish(SafeIntent intent) {
        listener.dispatch(2, intent);
    }
}
