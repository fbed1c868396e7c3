/*
 * Carries an app id, app key and app secret as three strings after the ReceivedMessage fields. The
 * caller supplies the command code, so one class serves more than one command number. decode fills
 * all three strings and encode writes them back under the same keys. Only the id and the secret
 * have getters, and toString returns a fixed string that includes none of the values.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushSerializer;

public final class CredentialsMessage extends ReceivedMessage {
    private String appId;
    private String appKey;
    private String appSecret;

    public CredentialsMessage(int command) {
        super(command);
    }

    @Override
    protected final void encode(PushSerializer serializer) {
        super.encode(serializer);
        serializer.putString(StringDecoder._se_v1("").intern(), this.appId);
        serializer.putString(StringDecoder._se_v1("").intern(), this.appKey);
        serializer.putString(StringDecoder._se_v1("").intern(), this.appSecret);
    }

    public final String getAppId() {
        return this.appId;
    }

    @Override
    protected final void decode(PushSerializer serializer) {
        super.decode(serializer);
        this.appId = serializer.getString(StringDecoder._se_v1("").intern());
        this.appKey = serializer.getString(StringDecoder._se_v1("").intern());
        this.appSecret = serializer.getString(StringDecoder._se_v1("").intern());
    }

    public final String getAppSecret() {
        return this.appSecret;
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
