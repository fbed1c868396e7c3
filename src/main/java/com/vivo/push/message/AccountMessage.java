/*
 * Carries a registration id, topic, alias and account after the fields BaseMessage handles, each
 * stored under its own key in PushSerializer. The command code depends on direction: 2006 when
 * isIn is true, 2007 otherwise. Both encode and decode start with the BaseMessage part and then
 * handle the four strings.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushSerializer;

public final class AccountMessage extends BaseMessage {
    private String account;
    private String alias;
    private boolean flag = false;
    private String regId;
    private String topic;

    public AccountMessage(boolean isIn, String appId) {
        super(isIn ? 2006 : 2007, appId);
    }

    @Override
    public final void encode(PushSerializer serializer) {
        super.encode(serializer);
        serializer.putString(StringDecoder._se_v1("").intern(), this.regId);
        serializer.putLong(StringDecoder._se_v1("").intern(), 323);
        serializer.putString(StringDecoder._se_v1("").intern(), this.topic);
        serializer.putString(StringDecoder._se_v1("").intern(), this.alias);
        serializer.putString(StringDecoder._se_v1("").intern(), this.account);
    }

    /**
     * After this, the next encode passes null as the topic value.
     */
    public final void clearTopic() {
        this.topic = null;
    }

    @Override
    public final void decode(PushSerializer serializer) {
        super.decode(serializer);
        this.regId = serializer.getString(StringDecoder._se_v1("").intern());
        this.topic = serializer.getString(StringDecoder._se_v1("").intern());
        this.alias = serializer.getString(StringDecoder._se_v1("").intern());
        this.account = serializer.getString(StringDecoder._se_v1("").intern());
    }

    public final void clearAlias() {
        this.alias = null;
    }

    @Override
    public final String toString() {
        // A fixed prefix followed by the command code, so the text shows whether this is the 2006
        // or the 2007 form.
        return StringDecoder._se_v1("").intern() + getCommand();
    }
}
