package com.igexin.codec;

import apkmanager.stringen.v1.StringDecoder;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.zip.Inflater;

/** Big-endian byte helpers of the wire format, and the scheme://host:port address split. */
public final class AddressParser {

    private AddressParser() {
    }

    /** [0] scheme, [1] host, [2] port. */
    public static String[] parse(String address) {
        int schemeEnd = address.indexOf(StringDecoder._se_v1("").intern());
        int hostStart = schemeEnd < 0 ? 0 : schemeEnd + 3;
        int portSep = address.lastIndexOf(':');
        if (portSep < hostStart) {
            throw new IllegalArgumentException(address);
        }
        return new String[]{schemeEnd < 0 ? StringDecoder._se_v1("").intern() : address.substring(0, schemeEnd),
                address.substring(hostStart, portSep), address.substring(portSep + 1)};
    }

    public static int readInt(byte[] b, int off) {
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
    }

    public static short readShort(byte[] b, int off) {
        return (short) (((b[off] & 0xFF) << 8) | (b[off + 1] & 0xFF));
    }

    public static long readLong(byte[] b, int off) {
        return ((long) readInt(b, off) << 32) | (readInt(b, off + 4) & 0xFFFFFFFFL);
    }

    /** Each write returns the number of bytes written. */
    public static int writeInt(int v, byte[] b, int off) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
        return 4;
    }

    public static int writeShort(int v, byte[] b, int off) {
        b[off] = (byte) (v >>> 8);
        b[off + 1] = (byte) v;
        return 2;
    }

    public static int writeLong(long v, byte[] b, int off) {
        writeInt((int) (v >>> 32), b, off);
        writeInt((int) v, b, off + 4);
        return 8;
    }

    public static int copyBytes(byte[] src, int srcPos, byte[] dst, int dstPos, int len) {
        System.arraycopy(src, srcPos, dst, dstPos, len);
        return len;
    }

    public static byte[] intToBytes(int v) {
        byte[] b = new byte[4];
        writeInt(v, b, 0);
        return b;
    }

    /** Big-endian groups of 7 bits; 0x80 marks that another group follows. */
    public static byte[] encodeVarInt(int v) {
        int groups = 1;
        while ((v >>> (7 * groups)) != 0 && groups < 5) {
            groups++;
        }
        byte[] b = new byte[groups];
        for (int i = 0; i < groups; i++) {
            int shift = 7 * (groups - 1 - i);
            b[i] = (byte) (((v >>> shift) & 0x7F) | (i < groups - 1 ? 0x80 : 0));
        }
        return b;
    }

    /** zlib form of data (what decompress reads) */
    public static byte[] compress(byte[] data) {
        java.util.zip.Deflater deflater = new java.util.zip.Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        return out.toByteArray();
    }

    /** Frames flagged as compressed carry zlib data. */
    public static byte[] decompress(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
        byte[] buf = new byte[1024];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            inflater.end();
        }
    }

    /** Text form of binary data (Base64, no line breaks). */
    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
