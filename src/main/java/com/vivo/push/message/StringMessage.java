/*
 * Push command with code 2008 that carries one string; encode writes it and decode reads it under
 * the same key, so a round trip restores it.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushSerializer;

public final class StringMessage extends PushCommand {
    /**
     * Null after the no-argument constructor until decode fills it.
     */
    private String content;//用来存放信息的实体

    public StringMessage() {
        super(2008);
    }

    public StringMessage(String string) {
        super(2008);
        content = string; // 给信息的实体赋值
    }

    /**
     *  序列化
     *
     * @param pushSerializer
     */
    @Override
    protected final void encode(PushSerializer pushSerializer) {
        pushSerializer.putString(StringDecoder._se_v1("").intern(), content);
    }

    /**
     * 反序列化
     *
     * @param pushSerializer
     */
    @Override
    protected final void decode(PushSerializer pushSerializer) {
        content = pushSerializer.getString(StringDecoder._se_v1("").intern());
    }

    @Override
    public final String toString() {
        // Returns the same fixed text for every message and does not include content.
        return StringDecoder._se_v1("").intern();
    }
}
