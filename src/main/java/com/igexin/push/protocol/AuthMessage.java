/*
 * Carries four strings (app id, app key, token, extra) as a body where each string is one length
 * byte followed by its bytes, in that order. encode builds this layout and decode reads it back.
 * Both constructors set command type 6 and flags 0x14. The second constructor also turns null
 * arguments into empty strings, so encode can call getBytes on every field. clear nulls all four
 * fields, so new values must be set before encode runs again.
 */
package com.igexin.push.protocol;

import apkmanager.stringen.v1.StringDecoder;

public final class AuthMessage
extends BaseMessage {
    public static final int TYPE = 6;
    String appId;
    String appKey;
    String token;
    String extra;

    public AuthMessage() {
        this.appId = "";
        this.appKey = "";
        this.token = "";
        this.extra = "";
        this.commandType = TYPE;
        this.flags = 0x14;
    }

    public AuthMessage(String appId, String appKey, String token, String extra) {
        this.commandType = TYPE;
        this.flags = 0x14;
        this.appId = appId == null ? "" : appId;
        this.appKey = appKey == null ? "" : appKey;
        this.token = token == null ? "" : token;
        this.extra = extra == null ? "" : extra;
    }

    private String getToken() {
        return this.token;
    }

    @Override
    public final void clear() {
        this.appId = null;
        this.appKey = null;
        this.token = null;
        this.extra = null;
    }

    @Override
    public final void decode(byte[] data) {
        // decode reads every field with this one named charset.
        String charsetName = StringDecoder._se_v1("").intern();
        try {
            // & 255 reads each length byte as unsigned 0..255. Example: data starting
            // 2,'a','b',1,'k' gives appId "ab" and appKeyLengthOffset 3, so appKey is one byte
            // read from offset 4 and tokenLengthOffset is 5.
            int appIdLength = data[0] & 255;
            this.appId = new String(data, 1, appIdLength, charsetName);
            int appKeyLengthOffset = 1 + appIdLength;
            int appKeyLength = data[appKeyLengthOffset] & 255;
            this.appKey = new String(data, appKeyLengthOffset + 1, appKeyLength, charsetName);
            int tokenLengthOffset = appKeyLengthOffset + 1 + appKeyLength;
            int tokenLength = data[tokenLengthOffset] & 255;
            this.token = new String(data, tokenLengthOffset + 1, tokenLength, charsetName);
            int extraLengthOffset = tokenLengthOffset + 1 + tokenLength;
            int extraLength = data[extraLengthOffset] & 255;
            this.extra = new String(data, extraLengthOffset + 1, extraLength, charsetName);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    @Override
    public final byte[] encode() {
        // On the wire the order is appId, appKey, token, extra, whatever order the bytes are taken
        // in here.
        byte[] appKeyBytes = this.appKey.getBytes();
        byte[] appIdBytes = this.appId.getBytes();
        byte[] tokenBytes = this.token.getBytes();
        byte[] extraBytes = this.extra.getBytes();
        // Four length bytes plus the field bytes. For appId "ab", appKey "k" and empty token and
        // extra, the packet is 4+2+1 = 7 bytes.
        byte[] packet = new byte[4 + appIdBytes.length + appKeyBytes.length + tokenBytes.length + extraBytes.length];
        // Each length must stay within 255 bytes, the range decode reads back from a single
        // unsigned byte.
        packet[0] = (byte) appIdBytes.length;
        System.arraycopy(appIdBytes, 0, packet, 1, appIdBytes.length);
        int appKeyLengthOffset = 1 + appIdBytes.length;
        int appKeyOffset = appKeyLengthOffset + 1;
        packet[appKeyLengthOffset] = (byte) appKeyBytes.length;
        System.arraycopy(appKeyBytes, 0, packet, appKeyOffset, appKeyBytes.length);
        int tokenLengthOffset = appKeyOffset + appKeyBytes.length;
        int tokenOffset = tokenLengthOffset + 1;
        packet[tokenLengthOffset] = (byte) tokenBytes.length;
        System.arraycopy(tokenBytes, 0, packet, tokenOffset, tokenBytes.length);
        int extraLengthOffset = tokenOffset + tokenBytes.length;
        packet[extraLengthOffset] = (byte) extraBytes.length;
        System.arraycopy(extraBytes, 0, packet, extraLengthOffset + 1, extraBytes.length);
        return packet;
    }
}
