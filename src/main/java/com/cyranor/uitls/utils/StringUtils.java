package com.cyranor.uitls.utils;

public class StringUtils {

    /**
     * null or "" (a string of blanks is not empty).
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
