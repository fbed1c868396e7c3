/*
 * Holds frame header fields. parseFlags splits one flags byte into compression (top two bits),
 * encryption (next two) and reserved bits (low four).
 */
package com.igexin.push.protocol;

// Frame header fields read and written by PacketCodec.
public class PacketHeader {
    public int magic;
    public int headerLength;
    public int type;
    public int flags;
    public int bodyFlag;
    public byte options;
    public byte firstOption;
    public byte secondOption;
    public byte thirdOption;
    public byte fourthOption;
    public int signatureLength;
    public byte[] signature;
    public int sequence;
    public int timestamp;
    public byte compression;
    public int encryption;
    public int reservedFlags;

    public void parseFlags(byte f) {
        // For f = 0xA5 this gives compression (byte) 0x80 = -128, encryption 0x20 and reserved
        // 0x05.
        compression = (byte) (f & 0xC0);
        encryption = f & 0x30;
        reservedFlags = f & 0x0F;
    }
}
