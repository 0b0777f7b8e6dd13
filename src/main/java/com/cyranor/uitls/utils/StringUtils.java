/*
 * One null-or-empty check for any CharSequence; a string of only spaces counts as not empty.
 */
package com.cyranor.uitls.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null 或长度为 0
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
