/*
 * Builds and parses a handshake body, with different layouts in each direction. decode reads a
 * subtype byte, then a client id, an exchange byte array and a version string, each preceded by a
 * one-byte length. encode writes a zero subtype, the client id, a key part from CryptoHelper with
 * a two-byte length, and a one-byte-length hash of the current time in seconds. The constructor
 * sets command type 96 and flags 4, and adds bit 16 to the header size.
 */
package com.igexin.push.protocol;

import apkmanager.stringen.v1.StringDecoder;
import com.igexin.codec.AddressParser;
import com.igexin.push.util.CryptoHelper;

public final class HandshakeMessage
extends BaseMessage {
    public static final int TYPE = 96;
    public String clientId;
    private byte[] randomExchange;
    private byte subtype;
    private String version;

    public HandshakeMessage() {
        this.commandType = TYPE;
        this.flags = 4;
        this.headerSize = (byte) (this.headerSize | 16);
    }

    /**
     * Returns an empty string instead of throwing when the range runs past the buffer or the
     * charset is unsupported.
     */
    private static String getString(byte[] data, int offset, int length) {
        try {
            String value = new String(data, offset, length, StringDecoder._se_v1("").intern());
            return value;
        }
        catch (Exception exception) {
            return "";
        }
    }

    @Override
    public final void decode(byte[] data) {
        try {
            this.subtype = data[0];
            int clientIdLength = data[1] & 255;
            this.clientId = HandshakeMessage.getString(data, 2, clientIdLength);
            int exchangeLengthOffset = 2 + clientIdLength;
            int exchangeLength = data[exchangeLengthOffset] & 255;
            this.randomExchange = new byte[exchangeLength];
            System.arraycopy(data, exchangeLengthOffset + 1, this.randomExchange, 0, exchangeLength);
            int versionLengthOffset = exchangeLengthOffset + 1 + exchangeLength;
            // The version length byte sits right after the exchange bytes.
            this.version = HandshakeMessage.getString(data, versionLengthOffset + 1, data[versionLengthOffset] & 255);
            return;
        }
        catch (Exception exception) {
            // A short buffer stops parsing here, keeping the fields read so far.
            return;
        }
    }

    @Override
    public final byte[] encode() {
        byte[] clientIdBytes = this.clientId.getBytes();
        // Seconds since the epoch, truncated to int and then hashed, so the hash changes every
        // second.
        byte[] timeHash = CryptoHelper.hashData(AddressParser.intToBytes((int) (System.currentTimeMillis() / 1000L)));
        byte[] keyPart = CryptoHelper.getKeyPart();
        // Fixed bytes: 2 for subtype and id length, 2 for the key length, 1 for the hash length.
        // For example, a 3-byte id, a 16-byte key part and a 20-byte hash give 2+3+2+16+1+20 = 44.
        byte[] packet = new byte[2 + clientIdBytes.length + 2 + keyPart.length + 1 + timeHash.length];
        packet[0] = 0;
        packet[1] = (byte) clientIdBytes.length;
        int keyLengthOffset = 2 + AddressParser.copyBytes(clientIdBytes, 0, packet, 2, clientIdBytes.length);
        // writeShort's return value advances the offset past the two length bytes.
        int keyOffset = keyLengthOffset + AddressParser.writeShort((short) keyPart.length, packet, keyLengthOffset);
        int hashLengthOffset = keyOffset + AddressParser.copyBytes(keyPart, 0, packet, keyOffset, keyPart.length);
        packet[hashLengthOffset] = (byte) timeHash.length;
        AddressParser.copyBytes(timeHash, 0, packet, hashLengthOffset + 1, timeHash.length);
        return packet;
    }
}
