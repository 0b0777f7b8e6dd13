/*
 * Unboxes a Long array into long[] element by element; a null element throws NullPointerException
 * during unboxing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util;

public class ArrayUtils {

    public static long[] toPrimitives(Long... array){
        long[] longArray = new long[array.length];
        for (int i = 0; i < array.length; i++) {
            longArray[i] = array[i];
        }
        return longArray;
    }
}
