/*
 * Decides whether log calls go through by reading one boolean property, named by configKey, from
 * properties files named after the package. The asset copy sets assetEnabled. Copies under the
 * sdcard path, the external files directory and the internal files directory feed fileEnabled, and
 * the last two can only turn it on. Accepted calls are forwarded, with their flag bits removed, to
 * the formatter wrapped by DestinationAdapter.
 */
package com.getui.gtc.base.log.property;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.ILogController;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.Logger;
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

    public PropertyLogController(Context context, ILogFormatter formatter) {
        this.context = context.getApplicationContext();
        this.formatter = DestinationAdapter.adapt(formatter);
        loadConfig(this.configKey);
    }

    /**
     * Can be called again with a new key; a source that fails to open or parse leaves its field at
     * the previous value, and a missing property falls back to defaultValue.
     */
    public final void loadConfig(String key) {
        String separator = StringDecoder._se_v1("").intern();
        String defaultValue = StringDecoder._se_v1("").intern();
        String fileSuffix = StringDecoder._se_v1("").intern();
        this.configKey = key;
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
            // Assigned rather than OR-ed, so on a reload this source resets fileEnabled before the
            // next two sources can set it.
            inputStream = new FileInputStream(new File(GtcProvider.getSdcardPath() + StringDecoder._se_v1("").intern(), this.context.getPackageName() + fileSuffix));
            Properties properties = new Properties();
            properties.load(inputStream);
            this.fileEnabled = Boolean.parseBoolean(properties.getProperty(this.configKey, defaultValue));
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
            // getExternalFilesDir can return null; the resulting NullPointerException is caught
            // and this source is skipped.
            inputStream = new FileInputStream(this.context.getExternalFilesDir(null).getAbsolutePath() + separator + this.context.getPackageName() + fileSuffix);
            Properties properties = new Properties();
            properties.load(inputStream);
            this.fileEnabled = this.fileEnabled || Boolean.parseBoolean(properties.getProperty(this.configKey, defaultValue));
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
            inputStream = new FileInputStream(this.context.getFilesDir().getAbsolutePath() + separator + this.context.getPackageName() + fileSuffix);
            Properties properties = new Properties();
            properties.load(inputStream);
            this.fileEnabled = this.fileEnabled || Boolean.parseBoolean(properties.getProperty(this.configKey, defaultValue));
        } catch (Throwable th) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override // com.getui.gtc.base.log.ILogController
    public final void log(int level, String tag, String message, Throwable throwable) {
        // Bits 4-7 (0xF0) carry flags and bits 0-3 (0x0F) the level; for example 0x23 is forwarded
        // as 3.
        if ((level & 240) != 0) {
            level &= 15;
        }
        this.formatter.log(level, tag, message, throwable);
    }

    @Override // com.getui.gtc.base.log.ILogController
    public final boolean isLoggable(int level, String tag) {
        int flags = level & 240;
        // A plain level (no flag bits) or one flagged exactly Logger.FILE is loggable if either
        // source enabled it; any other flag combination is refused.
        if (flags == 0 || flags == Logger.FILE) {
            return this.assetEnabled || this.fileEnabled;
        }
        return false;
    }
}
