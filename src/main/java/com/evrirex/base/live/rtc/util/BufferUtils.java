/*
 * Byte-array helper for joining two buffers.
 */
package com.evrirex.base.live.rtc.util;

/**
 * 字节数组工具
 */
public class BufferUtils {
    /**
     * 两段接在一起；任一段为空时返回另一段
     */
    public static byte[] concat(byte[] first, byte[] second) {
        // An input is returned itself, not copied, when the other is null or empty; concat(null,
        // null) returns null.
        if (first == null || first.length == 0) {
            return second;
        }
        if (second == null || second.length == 0) {
            return first;
        }
        // Lengths 3 and 5 give 8 bytes: first fills indexes 0 to 2 and second fills 3 to 7.
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
