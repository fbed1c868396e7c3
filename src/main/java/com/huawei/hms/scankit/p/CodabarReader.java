/*
 * Decodes one row of a Codabar barcode. decodeRow uses setCounters to turn the row's pixels into
 * alternating white and black run lengths in counters. decodeCharacters then finds a start guard
 * and classifies each seven-run group as narrow or wide against an average, looking its bit
 * pattern up in CHARACTER_ENCODINGS. validatePattern rechecks every run against per-category width
 * limits. The indices collected in decodeRowResult are then mapped through ALPHABET, guards are
 * required at both ends, and the text is returned with its two end x positions. counters,
 * counterLength, rowOffset and decodeRowResult are instance state that each decodeRow call
 * rewrites.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.NotFoundException;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;
import com.huawei.hms.scankit.support.BitArray;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CodabarReader extends OneDimensionalReader {

    /**
     * Maps a character index, meaning a position in CHARACTER_ENCODINGS, to its decoded character;
     * guard characters are recognised by looking these characters up in STARTEND_ENCODING.
     */
    public static final char[] ALPHABET;
    private static final char[] STARTEND_ENCODING;
    /**
     * Seven-bit narrow/wide patterns, one per character index: bit 6 stands for the first run of a
     * character and bit 0 for the seventh, and a set bit means wide.
     */
    public static final int[] CHARACTER_ENCODINGS;

    /**
     * Holds character indices while decoding, then is rewritten in place to ALPHABET characters by
     * decodeRow.
     */
    private final StringBuilder decodeRowResult = new StringBuilder(20);
    /**
     * Run lengths of the row: index 0 is the white run starting at rowOffset, odd indices are
     * black runs and even indices white runs.
     */
    private int[] counters = new int[80];
    private int counterLength = 0;
    /**
     * Pixel x of the first unset pixel, where counters[0] begins; it is the base for the result x
     * positions.
     */
    private int rowOffset;

    static {
        CHARACTER_ENCODINGS = new int[]{};
        ALPHABET = StringDecoder._se_v1("").intern().toCharArray();
        STARTEND_ENCODING = new char[]{'A', 'B', 'C', 'D'};
    }

    /**
     * A linear search; a null array counts as not containing the key.
     */
    public static boolean arrayContains(char[] chars, char key) {
        if (chars != null) {
            for (char candidate : chars) {
                if (candidate == key) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stores the run, then doubles the array as soon as it is full, so the next append always has
     * room; for example, the 80th value fills the initial array and it grows to 160.
     */
    private void counterAppend(int count) throws NotFoundException {
        try {
            this.counters[this.counterLength] = count;
            int newCount = this.counterLength + 1;
            this.counterLength = newCount;
            if (newCount >= this.counters.length) {
                int[] grown = new int[(newCount * 2)];
                System.arraycopy(this.counters, 0, grown, 0, newCount);
                this.counters = grown;
            }
        } catch (NumberFormatException unused) {
            throw NotFoundException.getInstance();
        }
    }

    /**
     * Reads the seven runs from start and returns the index of the matching entry in
     * CHARACTER_ENCODINGS, or -1 when too few runs remain after start or no entry matches.
     */
    private int toNarrowWidePattern(int start) {
        if (start + 7 >= this.counterLength) {
            return -1;
        }
        int[] counters = this.counters;
        // The threshold is the mean of the distinct widths, so repeated narrow runs do not pull it
        // down: widths 1,1,1,3,1,3,1 give the set {1,3} and an average of 2.
        HashSet widths = new HashSet();
        for (int index = start; index < start + 7; index++) {
            widths.add(counters[index]);
        }
        int sum = 0;
        for (Integer width : (Set<Integer>) widths) {
            sum += width.intValue();
        }
        if (widths.size() > 0) {
            int average = sum / widths.size();
            int mask = 128;
            int pattern = 0;
            for (int offset = 0; offset < 7; offset++) {
                // mask is shifted before it is used, so offset 0 sets bit 6 and offset 6 sets bit
                // 0; in the example above the runs at offsets 3 and 5 exceed 2, giving 8|2 = 10.
                mask >>= 1;
                if (counters[start + offset] > average) {
                    pattern |= mask;
                }
            }
            for (int index = 0; index < CHARACTER_ENCODINGS.length; index++) {
                if (CHARACTER_ENCODINGS[index] == pattern) {
                    return index;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Returns {first run of the start character, index just past the white gap after the last
     * character}; throws as soon as a group matches no pattern.
     */
    private int[] decodeCharacters() throws NotFoundException {
        int start = findStartPattern();
        this.decodeRowResult.setLength(0);
        int position = start;
        // 逐个读取字符，直到遇到结束符或计数用尽
        do {
            int charIndex = toNarrowWidePattern(position);
            if (charIndex != -1) {
                this.decodeRowResult.append((char) charIndex);
                // Each character is seven runs plus the one white gap that follows it.
                position += 8;
                // A guard ends the scan only from the second character on, because the first
                // character is the start guard itself.
                if (this.decodeRowResult.length() <= 1 || !arrayContains(STARTEND_ENCODING, ALPHABET[charIndex])) {
                    if (position >= this.counterLength) {
                        break;
                    }
                } else {
                    break;
                }
            } else {
                throw NotFoundException.getInstance();
            }
        } while (position < this.counterLength);
        // counters[position - 1] is the gap after the last character, and the loop below sums that
        // character's seven runs.
        int trailingSpace = this.counters[position - 1];
        int charWidth = 0;
        for (int offset = -8; offset < -1; offset++) {
            charWidth += this.counters[position + offset];
        }
        // 结束符后的空白不能小于字符宽度的一半
        if (this.counterLength > position && trailingSpace < charWidth / 2) {
            throw NotFoundException.getInstance();
        }
        // Must run while decodeRowResult still holds indices, because validatePattern uses them to
        // index CHARACTER_ENCODINGS.
        validatePattern(start);
        return new int[]{start, position};
    }

    /**
     * Tries only odd indices, the black runs, because a character starts with a bar, and returns
     * the first one that decodes to a guard.
     */
    private int findStartPattern() throws NotFoundException {
        for (int position = 1; position < this.counterLength; position += 2) {
            int charIndex = toNarrowWidePattern(position);
            if (charIndex != -1 && arrayContains(STARTEND_ENCODING, ALPHABET[charIndex])) {
                int width = 0;
                for (int index = position; index < position + 7; index++) {
                    width += this.counters[index];
                }
                // 开始位置为1，或前面的空白不小于字符宽度的一半
                if (position == 1 || this.counters[position - 1] >= width / 2) {
                    return position;
                }
            }
        }
        throw NotFoundException.getInstance();
    }

    /**
     * Sums run widths for each category over all decoded characters, derives a width range for
     * each category, then throws if any run of any character falls outside its range.
     */
    private void validatePattern(int start) throws NotFoundException {
        int checkIndex = 0;
        int[] sizes = {0, 0, 0, 0};
        int[] counts = {0, 0, 0, 0};
        int pos = start;

        //step1:记录开始位置，索引，码对的和以及码对个数
        int index = 0;
        while (true) {
            int pattern = CHARACTER_ENCODINGS[this.decodeRowResult.charAt(index)];
            for (int j = 6; j >= 0; j--) {
                // Category 0 is a narrow bar, 1 a narrow space, 2 a wide bar and 3 a wide space:
                // an odd j is a space, and the low pattern bit is run j's wide flag, read from j =
                // 6 downwards.
                int category = (j & 1) + ((pattern & 1) * 2);
                sizes[category] = sizes[category] + this.counters[pos + j];
                counts[category] = counts[category] + 1;
                pattern >>= 1;
            }
            // 长度检查,检查到设置的字符
            if (index >= this.decodeRowResult.length() - 1) {
                break;
            }
            index++;
            pos += 8;
        }

        //step2:求得空白方块平均对数，并求得最大最小值
        float[] maxes = new float[4];
        float[] mins = new float[4];
        for (int k = 0; k < 2; k++) {
            mins[k] = 0.0f;
            // The wide minimum and the narrow maximum are the midpoint of the narrow and wide
            // averages, and the wide maximum is about twice the wide average; for example, with
            // narrow bars averaging 2 and three wide bars totalling 18, narrow bars must be in
            // [0,4] and wide bars in [4,12.5].
            mins[k + 2] = ((((float) sizes[k]) / ((float) counts[k])) + (((float) sizes[k + 2]) / ((float) counts[k + 2]))) / 2.0f;
            maxes[k] = mins[k + 2];
            maxes[k + 2] = ((((float) sizes[k + 2]) * 2.0f) + 1.5f) / ((float) counts[k + 2]);
        }

        //step3:解码pattern检查，超出范围则返回异常，结束

        while (true) {
            int pattern = CHARACTER_ENCODINGS[this.decodeRowResult.charAt(checkIndex)];
            for (int j = 6; j >= 0; j--) {
                int category = (j & 1) + ((pattern & 1) * 2);
                float size = (float) this.counters[start + j];
                if (size < mins[category] || size > maxes[category]) {
                    throw NotFoundException.getInstance();
                }
                pattern >>= 1;
            }
            if (checkIndex >= this.decodeRowResult.length() - 1) {
                return;
            }
            checkIndex++;
            // start is reused as the run cursor and advances in step with checkIndex.
            start += 8;
        }
    }

    @Override
    public ScanFrame decodeRow(int row, BitArray bitArray, Map<DecodeHintType, ?> map)
            throws NotFoundException {
        // Each call clears and refills the runs, since the array and the result builder carry over
        // from the previous call.
        Arrays.fill(this.counters, 0);
        setCounters(bitArray);
        int[] range = decodeCharacters();
        int start = range[0];
        int end = range[1];

        //step1:解码结果转成字符串
        for (int index = 0; index < this.decodeRowResult.length(); index++) {
            StringBuilder sb = this.decodeRowResult;
            sb.setCharAt(index, ALPHABET[sb.charAt(index)]);
        }
        // Both the first and the last character must be one of A to D, and the returned text keeps
        // these guards.
        char first = this.decodeRowResult.charAt(0);
        char[] guards = STARTEND_ENCODING;
        if (!arrayContains(guards, first)) {
            throw NotFoundException.getInstance();
        } else if (arrayContains(guards, this.decodeRowResult.charAt(this.decodeRowResult.length() - 1))) {
            // At least four characters are required, guards included.
            if (this.decodeRowResult.length() > 3) {
                // The left x is rowOffset plus all runs before the start character.
                int pos = this.rowOffset;
                for (int index = 0; index < start; index++) {
                    pos += this.counters[index];
                }
                float startX = (float) pos;
                // Adds runs start through end - 2, so the right x stops before the trailing gap at
                // end - 1.
                while (start < end - 1) {
                    pos += this.counters[start];
                    start++;
                }
                return new ScanFrame(this.decodeRowResult.toString(), null,
                        new ResultPoint[]{
                                new ResultPoint(startX, (float) row),
                                new ResultPoint((float) pos, (float) row)},
                        BarcodeFormat.CODABAR);
            }
            throw NotFoundException.getInstance();
        } else {
            throw NotFoundException.getInstance();
        }
    }

    /**
     * Starts at the first unset pixel, so counters[0] is white; each colour change appends the
     * finished run and restarts the count at 1 for the pixel that caused it. A row with no unset
     * pixel throws NotFoundException.
     */
    private void setCounters(BitArray bitArray) throws NotFoundException {
        this.counterLength = 0;
        int position = bitArray.nextUnset(0);
        this.rowOffset = position;
        int size = bitArray.getSize();
        int count = 0;
        boolean color = true;
        if (position < size) {
            while (position < size) {
                if (bitArray.get(position) != color) {
                    count++;
                } else {
                    counterAppend(count);
                    color = !color;
                    count = 1;
                }
                position++;
            }
            // Appends the last run, which ends at the row edge.
            counterAppend(count);
            return;
        }
        throw NotFoundException.getInstance();
    }
}
