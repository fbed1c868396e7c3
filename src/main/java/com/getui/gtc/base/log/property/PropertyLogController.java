package com.getui.gtc.base.log.property;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.ILogController;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.adapter.DestinationAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class PropertyLogController implements ILogController {
    private boolean assetEnabled;
    private String configKey = StringDecoder._se_v1("").intern();
    private Context context;
    private boolean fileEnabled;
    private ILogFormatter formatter;

    public PropertyLogController(Context context, ILogFormatter iLogFormatter) {
        this.context = context.getApplicationContext();
        this.formatter = DestinationAdapter.adapt(iLogFormatter);
        loadConfig(this.configKey);
    }

    public final void loadConfig(String str) {
        String separator = StringDecoder._se_v1("").intern();
        String defaultValue = StringDecoder._se_v1("").intern();
        String fileSuffix = StringDecoder._se_v1("").intern();
        this.configKey = str;
        InputStream inputStream = null;
        // Each config source is optional; failures are ignored.
        try {
            inputStream = this.context.getAssets().open(this.context.getPackageName() + fileSuffix);
            Properties properties = new Properties();
            properties.load(inputStream);
            this.assetEnabled = Boolean.parseBoolean(properties.getProperty(this.configKey, defaultValue));
        } catch (Throwable th) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        try {
            inputStream = new FileInputStream(new File(GtcProvider.getSdcardPath() + StringDecoder._se_v1("").intern(), this.context.getPackageName() + fileSuffix));
            Properties properties2 = new Properties();
            properties2.load(inputStream);
            this.fileEnabled = Boolean.parseBoolean(properties2.getProperty(this.configKey, defaultValue));
        } catch (Throwable th2) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                }
            }
        }
        try {
            inputStream = new FileInputStream(this.context.getExternalFilesDir(null).getAbsolutePath() + separator + this.context.getPackageName() + fileSuffix);
            Properties properties3 = new Properties();
            properties3.load(inputStream);
            this.fileEnabled = this.fileEnabled || Boolean.parseBoolean(properties3.getProperty(this.configKey, defaultValue));
        } catch (Throwable th3) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e3) {
                }
            }
        }
        try {
            inputStream = new FileInputStream(this.context.getFilesDir().getAbsolutePath() + separator + this.context.getPackageName() + fileSuffix);
            Properties properties4 = new Properties();
            properties4.load(inputStream);
            this.fileEnabled = this.fileEnabled || Boolean.parseBoolean(properties4.getProperty(this.configKey, defaultValue));
        } catch (Throwable th4) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e4) {
                }
            }
        }
    }

    @Override // com.getui.gtc.base.log.ILogController
    public final void log(int i, String str, String str2, Throwable th) {
        if ((i & 240) != 0) {
            i &= 15;
        }
        this.formatter.log(i, str, str2, th);
    }

    @Override // com.getui.gtc.base.log.ILogController
    public final boolean isLoggable(int i, String str) {
        int i2 = i & 240;
        if (i2 == 0 || i2 == 32) {
            return this.assetEnabled || this.fileEnabled;
        }
        return false;
    }
}
