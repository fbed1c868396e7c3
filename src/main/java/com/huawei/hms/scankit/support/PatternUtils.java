/*
 * recordPattern measures consecutive run widths in a row, and patternMatchVariance scores run
 * widths against an expected pattern. EanUtils.findGuardPattern accepts a guard when this score
 * falls under its threshold.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.aiscan.common.NotFoundException;

/**
 * Run-length helpers of the 1-D readers.
 */
final class PatternUtils {
    private PatternUtils() {
    }

    /** Counts the lengths of the next counters.length runs of a row from start. */
    static void recordPattern(BitArray row, int start, int[] counters) throws NotFoundException {
        java.util.Arrays.fill(counters, 0);
        int end = row.getSize();
        if (start >= end) {
            throw NotFoundException.getInstance();
        }
        // The first run takes the colour of the pixel at start; isWhite names the colour that ends
        // the current run.
        boolean isWhite = !row.get(start);
        int counterPosition = 0;
        int i = start;
        while (i < end) {
            if (row.get(i) != isWhite) {
                counters[counterPosition]++;
            } else if (++counterPosition == counters.length) {
                break;
            } else {
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
            i++;
        }
        // Succeeds when every counter is filled, or when the last run reaches the row end. A row
        // that ends inside an earlier run throws.
        if (!(counterPosition == counters.length || (counterPosition == counters.length - 1 && i == end))) {
            throw NotFoundException.getInstance();
        }
    }

    /** How far the runs are from the pattern, scaled to its total width; infinity past the limit of a run. */
    static float patternMatchVariance(int[] counters, int[] pattern, float maxIndividualVariance) {
        int total = 0;
        int patternLength = 0;
        for (int i = 0; i < counters.length; i++) {
            total += counters[i];
            patternLength += pattern[i];
        }
        // Fewer pixels than pattern units would give a unit width below 1, so the runs cannot
        // match.
        if (total < patternLength) {
            return Float.POSITIVE_INFINITY;
        }
        float unitBarWidth = (float) total / patternLength;
        // The per-run limit grows with the unit width. Example: {3,1,2} against {1,1,1} gives unit
        // 2 and limit 1.4; the variances are 1, 1, 0, so the score is 2/6 = 0.33, under EanUtils'
        // 0.48.
        maxIndividualVariance *= unitBarWidth;
        float totalVariance = 0.0f;
        for (int x = 0; x < counters.length; x++) {
            float scaledPattern = pattern[x] * unitBarWidth;
            float variance = Math.abs(counters[x] - scaledPattern);
            if (variance > maxIndividualVariance) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
        }
        return totalVariance / total;
    }
}
