/*
 * Maps characters to DataMatrix Text-mode values, handling only the cases that differ from C40 and
 * passing all other characters to C40Encoder. Characters in the basic set take one value; the
 * others take shift value 2 followed by their index in that set, e.g. 'A' gives 2 then 1, and '{'
 * gives 2 then 27.
 */
package com.huawei.hms.scankit.support;

/**
 * DataMatrix Text encodation (mode 2): C40 with the lower-case letters in the basic set.
 */
final class TextSegment extends C40Encoder {
    @Override
    public int getEncodingMode() {
        return 2;
    }

    @Override
    int encodeChar(char c, StringBuilder sb) {
        if (c == ' ') {
            sb.append('\3');
            return 1;
        } else if (c >= '0' && c <= '9') {
            // Digits map to 4 through 13, e.g. '7' gives 11.
            sb.append((char) (c - 48 + 4));
            return 1;
        } else if (c >= 'a' && c <= 'z') {
            // Lower-case letters map to 14 through 39, e.g. 'c' gives 16.
            sb.append((char) (c - 97 + 14));
            return 1;
        } else if (c == '`') {
            sb.append('\2');
            sb.append('\0');
            return 2;
        } else if (c >= 'A' && c <= 'Z') {
            sb.append('\2');
            sb.append((char) (c - 65 + 1));
            return 2;
        } else if (c >= '{' && c <= '\u007F') {
            sb.append('\2');
            sb.append((char) (c - 123 + 27));
            return 2;
        }
        return super.encodeChar(c, sb);
    }
}
