/*
 * Joins arrays into one, for byte buffers and for object arrays of any type.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util;

import java.util.Arrays;

public class BufferUtils {

    public static <T> byte[] concat(byte[] first, byte [] second){
        // If one side is null, the other array itself is returned, not a copy; both null gives
        // null. Otherwise [1,2] and [3] give [1,2,3].
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
    public static <T> T[] concatAll(T[] first, T[]... rest) {
        int totalLength = first.length;
        for (T[] array : rest) {
            totalLength += array.length;
        }
        // first must be non-null and sets the element type. With lengths 2, 3 and 1 there are 6
        // slots, and the rest arrays are copied at offsets 2 and then 5.
        T[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (T[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }


}
