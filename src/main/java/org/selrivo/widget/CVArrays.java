package org.selrivo.widget;

import java.lang.reflect.Array;

public class CVArrays {
    /**
     * Copy the specified range of the specified array into a new array.
     *
     * @param original
     *            the array from which a range is to be copied
     * @param start
     *            the initial index of the range to be copied, inclusive
     * @param end
     *            the final index of the range to be copied, exclusive. (This
     *            index may lie outside the array.)
     * @return a new array containing the specified range from the original
     * array, truncated or padded with nulls to obtain the required
     * length
     */
    public static <T> T[] copyOfRange(T[] original, int start, int end) {
        // A null array throws here before any range check.
        int originalLength = original.length;
        if (start > end) {
            throw new IllegalArgumentException();
        }
        // A start equal to the length is allowed and copies nothing, giving an all-null result of
        // length end - start.
        if (start < 0 || start > originalLength) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int resultLength = end - start;
        // Copies only what exists past start. For example, length 5, start 3, end 7 gives
        // resultLength 4 and copyLength 2, so the last two slots stay null.
        int copyLength = Math.min(resultLength, originalLength - start);
        // Built from the runtime component type, so a String[] input yields a String[] rather than
        // an Object[].
        T[] result = (T[]) Array.newInstance(original.getClass().getComponentType(), resultLength);
        System.arraycopy(original, start, result, 0, copyLength);
        return result;
    }
}
