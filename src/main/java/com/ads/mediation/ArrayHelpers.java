package com.ads.mediation;

import java.util.Arrays;

/**
 * Array helpers for SparseObjectArray: shared empty arrays, capacity rounding and a binary search
 * over the first size keys.
 */
class ArrayHelpers {
    static final int[] EMPTY_INTS = new int[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * Rounds a capacity of ints up so that the array takes a power of two bytes, less a 12-byte
     * header.
     */
    static int idealIntArraySize(int need) {
        int bytes = need * 4;
        for (int i = 4; i < 32; i++) {
            if (bytes <= (1 << i) - 12) {
                bytes = (1 << i) - 12;
                break;
            }
        }
        return bytes / 4;
    }

    /**
     * Returns the index of value in array[0..size), or the bitwise complement of its insertion
     * point when it is absent.
     */
    static int binarySearch(int[] array, int size, int value) {
        return Arrays.binarySearch(array, 0, size, value);
    }
}
