/*
 * Holds the state of one encoding pass: the input as ISO-8859-1 characters, the codewords built so
 * far, a read position `pos`, and a cached SymbolInfo looked up from the current encoding and the
 * two CodecHint tables. Callers advance `pos` while `hasMoreChars` holds and append codewords.
 * They call `updateSymbolInfo` to get a symbol big enough for the codeword count. `setEndOffset`
 * cuts trailing characters from what counts as remaining.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import java.nio.charset.StandardCharsets;

public final class EncoderContext {
    private final String message;
    private final StringBuilder codewords;
    public int pos;
    private Encoding encoding;
    private CodecHint secondaryTable;
    private int lastCheck;
    private CodecHint primaryTable;
    private SymbolInfo cachedSymbolInfo;
    private int endOffset;

    EncoderContext(String message) {
        // Each char goes through ISO-8859-1. A char that charset cannot represent comes back as
        // '?' (63), and the loop below uses that to detect unrepresentable input.
        byte[] e1 = message.getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder extendedMessage = new StringBuilder(e1.length);
        int index = 0;

        for (int len = e1.length; index < len; ++index) {
            char c = (char) (e1[index] & 255);
            // A '?' byte where the original char was not '?' means the char lay outside
            // ISO-8859-1, so the message is rejected. Comparing by index works because this
            // charset gives one byte per char.
            if (c == 63 && message.charAt(index) != 63) {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
            }

            extendedMessage.append(c);
        }

        this.message = extendedMessage.toString();
        this.encoding = Encoding.DEFAULT;
        this.codewords = new StringBuilder(message.length());
        // -1 means no check position is recorded yet; resetLastCheck puts this value back.
        this.lastCheck = -1;
    }

    private int remainingLength() {
        return this.message.length() - this.endOffset;
    }

    public int getCodewordCount() {
        return this.codewords.length();
    }

    public void appendChar(char c) {
        this.codewords.append(c);
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    public void setEncoding(Encoding encoding) {
        this.encoding = encoding;
    }

    public void setTables(CodecHint primaryTable, CodecHint secondaryTable) {
        this.primaryTable = primaryTable;
        this.secondaryTable = secondaryTable;
    }

    public void appendString(String s) {
        this.codewords.append(s);
    }

    public StringBuilder getCodewords() {
        return this.codewords;
    }

    public void setLastCheck(int lastCheck) {
        this.lastCheck = lastCheck;
    }

    public char currentChar() {
        return this.message.charAt(this.pos);
    }

    /**
     * A new lookup happens only when nothing is cached or index exceeds the cached data capacity.
     * For example, a cached capacity of 8 is kept for index 8, and index 9 triggers a lookup. The
     * cache never shrinks unless clearSymbolInfo is called first.
     */
    public void updateSymbolInfo(int index) {
        if (this.cachedSymbolInfo == null || index > this.cachedSymbolInfo.getDataCapacity()) {
            this.cachedSymbolInfo = SymbolInfo.lookup(index, this.encoding, this.primaryTable, this.secondaryTable, true);
        }

    }

    public String getMessage() {
        return this.message;
    }

    public int getLastCheck() {
        return this.lastCheck;
    }

    /**
     * Counts from pos to the message length minus endOffset. For example, length 10, endOffset 2
     * and pos 3 give 5.
     */
    public int getRemainingChars() {
        return this.remainingLength() - this.pos;
    }

    public SymbolInfo getSymbolInfo() {
        return this.cachedSymbolInfo;
    }

    public boolean hasMoreChars() {
        return this.pos < this.remainingLength();
    }

    public void resetLastCheck() {
        this.lastCheck = -1;
    }

    public void clearSymbolInfo() {
        this.cachedSymbolInfo = null;
    }

    public void updateSymbolInfoToLength() {
        this.updateSymbolInfo(this.getCodewordCount());
    }
}
