/*
 * Wraps a possibly null Intent, held without copying, behind getters that do not fail on a missing
 * intent: each one checks hasIntent first and otherwise returns its default. The extra getters
 * also catch any Exception from the Intent, log it through UpdateLog.error and return the default
 * instead.
 */
package com.huawei.updatesdk.intent;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.a.a.UpdateLog;


public final class SafeIntent
{
    private Intent intent;

    private SafeIntent(Intent intent)
    {
        this.intent = intent;
    }

    public static SafeIntent wrap(Intent intent)
    {
        return new SafeIntent(intent);
    }

    public Bundle getExtras()
    {
        if (hasIntent())
        {
            // This call is not inside a try block, so any exception from the wrapped getExtras
            // propagates to the caller.
            return this.intent.getExtras();
        }
        return null;
    }

    public Intent getIntent()
    {
        // Returns the wrapped instance itself, which is null when wrap was given null.
        return this.intent;
    }

    public boolean getBooleanExtra(String name, boolean defaultValue)
    {
        if (hasIntent())
        {
            try
            {
                return this.intent.getBooleanExtra(name, defaultValue);
            }
            catch (Exception e)
            {
                UpdateLog.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public String getAction()
    {
        if (hasIntent())
        {
            String action = this.intent.getAction();
            // A null action becomes "", so getAction never returns null.
            if (action == null)
            {
                return "";
            }
            return action;
        }
        return "";
    }

    public int getIntExtra(String name, int defaultValue)
    {
        if (hasIntent())
        {
            try
            {
                return this.intent.getIntExtra(name, defaultValue);
            }
            catch (Exception e)
            {
                UpdateLog.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public String getStringExtra(String name)
    {
        if (hasIntent())
        {
            try
            {
                // A missing extra still comes back as null from the Intent; "" is returned only
                // when there is no intent or the lookup throws.
                return this.intent.getStringExtra(name);
            }
            catch (Exception e)
            {
                UpdateLog.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                return "";
            }
        }
        return "";
    }

    public boolean hasIntent()
    {
        return this.intent != null;
    }

    public long getLongExtra(String name, int defaultValue)
    {
        if (hasIntent())
        {
            try
            {
                // The int default widens to long; after a caught exception, control falls through
                // to the final return of that default.
                return this.intent.getLongExtra(name, defaultValue);
            }
            catch (Exception e)
            {
                UpdateLog.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            }
        }
        return defaultValue;
    }
}
