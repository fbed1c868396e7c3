package com.huawei.updatesdk.intent;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.a.a.UpdateLog;


public final class SafeIntent
{
    private Intent intent;

    private SafeIntent(Intent paramIntent)
    {
        this.intent = paramIntent;
    }

    public static SafeIntent wrap(Intent paramIntent)
    {
        return new SafeIntent(paramIntent);
    }

    public Bundle getExtras()
    {
        if (hasIntent())
        {
            return this.intent.getExtras();
        }
        return null;
    }

    public Intent getIntent()
    {
        return this.intent;
    }

    public boolean getBooleanExtra(String paramString, boolean paramBoolean)
    {
        if (hasIntent())
        {
            try
            {
                return this.intent.getBooleanExtra(paramString, paramBoolean);
            }
            catch (Exception e)
            {
                UpdateLog.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                return paramBoolean;
            }
        }
        return paramBoolean;
    }

    public String getAction()
    {
        if (hasIntent())
        {
            String str = this.intent.getAction();
            if (str == null)
            {
                return "";
            }
            return str;
        }
        return "";
    }

    public int getIntExtra(String paramString, int paramInt)
    {
        if (hasIntent())
        {
            try
            {
                return this.intent.getIntExtra(paramString, paramInt);
            }
            catch (Exception e)
            {
                UpdateLog.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                return paramInt;
            }
        }
        return paramInt;
    }

    public String getStringExtra(String paramString)
    {
        if (hasIntent())
        {
            try
            {
                return this.intent.getStringExtra(paramString);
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

    public long getLongExtra(String paramString, int paramInt)
    {
        if (hasIntent())
        {
            try
            {
                return this.intent.getLongExtra(paramString, paramInt);
            }
            catch (Exception e)
            {
                UpdateLog.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            }
        }
        return paramInt;
    }
}
