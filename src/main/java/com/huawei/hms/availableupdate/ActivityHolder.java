/*
 * Keeps at most one activity registered in a process-wide singleton and holds it weakly, so the
 * holder doesn't keep it alive. While a live activity is held, register finishes any newcomer and
 * returns false. unregister clears the slot only for the activity it holds, so tearing down a
 * rejected duplicate leaves the first registration in place.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;

import java.lang.ref.WeakReference;

/**
 * Holds the single registered activity through a weak reference.
 */
public class ActivityHolder {
    public static final ActivityHolder instance = new ActivityHolder();

    public WeakReference<Activity> activityRef;

    public final Activity getActivity() {
        // Returns null before any registration, after unregistering, and once the held activity
        // has been garbage-collected.
        return activityRef == null ? null : activityRef.get();
    }

    public boolean register(Activity activity) {
        String tag = StringDecoder._se_v1("").intern();
        HMSLog.i(tag, StringDecoder._se_v1("").intern());

        // Only one activity may be registered; a second one is finished immediately.
        if (getActivity() != null) {
            activity.finish();
            HMSLog.i(tag, StringDecoder._se_v1("").intern());

            return false;
        }
        activityRef = new WeakReference<>(activity);
        return true;
    }

    public void unregister(Activity activity) {
        String tag = StringDecoder._se_v1("").intern();
        HMSLog.i(tag, StringDecoder._se_v1("").intern());

        Activity savedActivity = getActivity();
        // The activity passed in is compared with the held one by equals.
        if (activity != null && activity.equals(savedActivity)) {
            HMSLog.i(tag, StringDecoder._se_v1("").intern());
            activityRef = null;
        }
    }
}
