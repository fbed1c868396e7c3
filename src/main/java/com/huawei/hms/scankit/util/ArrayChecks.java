/*
 * Each overload, for int, byte and Object arrays, is true only when the array is non-null and 0 ≤
 * index < length, so a null array or out-of-range index gives false instead of an exception.
 */
package com.huawei.hms.scankit.util;

/**
 * Whether an index lies inside an array.
 */
public final class ArrayChecks {
    private ArrayChecks() {
    }

    public static boolean isValidIndex(int[] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }

    public static boolean isValidIndex(byte[] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }

    public static boolean isValidIndex(Object[] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }
}
