package com.evrirex.parentsmeeting.modules.englishbook.utils;

import java.util.Locale;

/**
 * Time labels of the picture-book players.
 */
public class EnglishBookUtil {

    /**
     * Seconds as mm:ss, e.g. 95 gives "01:35".
     */
    public static String formatTime(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
