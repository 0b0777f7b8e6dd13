/*
 * Splits an id on underscores and returns the segments after the first in a three-slot array:
 * click_a_b_c gives a, b, c; click_a_b leaves the third slot null; any other count leaves all
 * three null.
 */
package com.xw.monitor.track.entity;

public class BuryLibUtils {

    public static String[] getBuryIdLeve(String buryId) {
        String[] strings = new String[3];
        if (buryId == null || buryId.isEmpty()) {
            return strings;
        } else {
            String[] data = buryId.split("_", 0);
            if (data.length == 4) {
                strings[0] = data[1];
                strings[1] = data[2];
                strings[2] = data[3];
            } else if (data.length == 3) {
                strings[0] = data[1];
                strings[1] = data[2];
            }

        }
        return strings;
    }
}
