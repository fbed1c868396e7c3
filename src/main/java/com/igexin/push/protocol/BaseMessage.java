/*
 * Base for protocol messages. It holds the command type, a flags byte and a header size that
 * defaults to 11, and declares the decode/encode pair that each subclass implements over its body
 * bytes. The two static helpers translate between a charset name and a small code kept in the low
 * six bits of a header byte. Subclasses OR that code with their own high-bit flags when encoding
 * and recover the charset from it when decoding.
 */
package com.igexin.push.protocol;

import apkmanager.stringen.v1.StringDecoder;
import com.igexin.base.core.scheduler.MessageBase;

public abstract class BaseMessage
extends MessageBase {
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_25 = 25;
    public static final int CODE_26 = 26;
    public static final int CODE_27 = 27;
    public static final int CODE_16 = 16;
    public static final int CODE_17 = 17;
    public static final int CODE_33 = 33;
    public static final int CODE_192 = 192;
    public int commandType;
    public byte flags;
    /**
     * HandshakeMessage ORs 16 into this default, giving 27.
     */
    public byte headerSize = 11;

    // maps a charset name to the code kept in the low six header bits
    protected static int codeOf(String charsetName) {
        // Names are tested in this order and the first match wins. A name that matches none of
        // them falls back to code 1.
        if (charsetName.equals(StringDecoder._se_v1("").intern())) {
            return CODE_1;
        }
        if (charsetName.equals(StringDecoder._se_v1("").intern())) {
            return CODE_2;
        }
        if (charsetName.equals(StringDecoder._se_v1("").intern())) {
            return CODE_16;
        }
        if (charsetName.equals(StringDecoder._se_v1("").intern())) {
            return CODE_17;
        }
        if (charsetName.equals(StringDecoder._se_v1("").intern())) {
            return CODE_25;
        }
        if (charsetName.equals(StringDecoder._se_v1("").intern())) {
            return CODE_26;
        }
        if (charsetName.equals(StringDecoder._se_v1("").intern())) {
            return CODE_27;
        }
        if (charsetName.equals(StringDecoder._se_v1("").intern())) {
            return CODE_33;
        }
        return CODE_1;
    }

    // maps the low six header bits back to a charset name
    protected static String charsetOf(byte header) {
        // Masking with 63 drops the top two bits, which subclasses use as their own flags. For
        // example, header 0xC2 gives code 2. Codes not listed reach the default label, which
        // shares the case 1 branch.
        switch (header & 63) {
            default:
            case 1: {
                return StringDecoder._se_v1("").intern();
            }
            case 2: {
                return StringDecoder._se_v1("").intern();
            }
            case 16: {
                return StringDecoder._se_v1("").intern();
            }
            case 17: {
                return StringDecoder._se_v1("").intern();
            }
            case 25: {
                return StringDecoder._se_v1("").intern();
            }
            case 26: {
                return StringDecoder._se_v1("").intern();
            }
            case 27: {
                return StringDecoder._se_v1("").intern();
            }
            // Code 33 falls out of the switch to the return below.
            case 33: 
        }
        return StringDecoder._se_v1("").intern();
    }

    /**
     * Does nothing here; subclasses that keep field data override it to drop those references.
     */
    @Override
    public void clear() {
    }

    public abstract void decode(byte[] data);

    public abstract byte[] encode();

    /**
     * Returns whatever commandType holds, which each subclass constructor sets to its own TYPE.
     */
    @Override
    public final int getCommandType() {
        return this.commandType;
    }
}
