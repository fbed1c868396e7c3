/*
 * Tallies how often each int is added and returns the values with the highest tally. The TreeMap
 * keeps keys sorted, so ties come back in ascending order: adding 5, 3, 5, 3, 7 gives [3, 5].
 */
package com.huawei.hms.scankit.support;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Counts the values seen for one PDF417 field; gives the ones seen most often.
 */
final class IntList {
    private final Map<Integer, Integer> counts = new TreeMap<>();

    void add(int value) {
        Integer count = counts.get(value);
        counts.put(value, count == null ? 1 : count + 1);
    }

    int[] getValues() {
        int max = 0;
        List<Integer> best = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
            // A new highest count clears the earlier ties; the next test then adds this entry as
            // the first of the new set.
            if (entry.getValue() > max) {
                max = entry.getValue();
                best.clear();
            }
            if (entry.getValue() == max) {
                best.add(entry.getKey());
            }
        }
        // With nothing added, the result is an empty array.
        int[] values = new int[best.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = best.get(i);
        }
        return values;
    }
}
