/*
 * Ships a string map of extras and a long sequence number as push command 2012. write and read
 * move both through the serializer, and logExtras turns them into one debug line.
 */
package com.vivo.push.message;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushSerializer;
import com.vivo.push.util.PushLog;

import java.util.HashMap;

public final class MapMessage extends PushCommand {
    private HashMap<String, String> extras;
    private long sequence;

    public MapMessage() {
        super(2012);
    }

    /**
     * Chains to the no-argument constructor so the command code is set before the sequence is
     * stored.
     */
    public MapMessage(long sequence) {
        this();
        this.sequence = sequence;
    }

    public final void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    @Override // com.vivo.push.PushCommand
    public final void write(PushSerializer serializer) {
        serializer.putSerializable(StringDecoder._se_v1("").intern(), this.extras);
        serializer.putLong(StringDecoder._se_v1("").intern(), this.sequence);
    }

    public final void logExtras() {
        String text;
        String tag = StringDecoder._se_v1("").intern();
        // A null map gets a fixed message. Otherwise the line is the sequence plus one map value,
        // and if neither lookup finds a value StringBuilder appends the text null.
        if (this.extras == null) {
            text = StringDecoder._se_v1("").intern();
        } else {
            StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(this.sequence).append(StringDecoder._se_v1("").intern());
            String value = this.extras.get(StringDecoder._se_v1("").intern());
            // fall back to a second key when the first one is missing
            if (TextUtils.isEmpty(value)) {
                value = this.extras.get(StringDecoder._se_v1("").intern());
            }
            text = sb.append(value).toString();
        }
        PushLog.d(tag, text);
    }

    @Override // com.vivo.push.PushCommand
    public final void read(PushSerializer serializer) {
        this.extras = (HashMap) serializer.getSerializable(StringDecoder._se_v1("").intern());
        // The current sequence is the fallback, so a missing value keeps whatever the constructor
        // stored.
        this.sequence = serializer.getLong(StringDecoder._se_v1("").intern(), this.sequence);
    }

    public final String toString() {
        return new StringBuilder(StringDecoder._se_v1("").intern())
                .append(this.sequence).append(StringDecoder._se_v1("").intern()).toString();
    }
}
