/*
 * Joins arrays into newly allocated ones: either two byte arrays, where null means absent, or any
 * number of typed arrays.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.data;

import java.util.Arrays;

public class BufferUtils {

    /**
     * If one side is null the other array itself is returned without copying, and if both are null
     * the result is null.
     */
    public static <T> byte[] concat(byte[] first, byte[] second) {
        if (first == null) {
            return second;
        }
        if (second==null) {
            return first;
        }
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * The result's component type follows first; a null first or a null entry in rest throws
     * NullPointerException.
     */
    public static <T> T[] concatAll(T[] first, T[]... rest) {
        int totalLength = first.length;
        for (T[] array : rest) {
            totalLength += array.length;
        }
        T[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (T[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }
}
