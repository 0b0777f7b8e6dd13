/*
 * Formats typed phone digits into groups of four, three and the rest, and records whether the
 * result has the full grouped length. The flag set by onFilter or isValid(String) is what
 * isValid() later returns.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.widget.phoneinput;

import android.text.TextUtils;

public class TWinputFilter implements PhoneInputFilter {

    private static final int maxLength = 11;//最大长度
    private static final int validLength = 11;
    public static final String CODE_NAME = "TW";
    public static final String CODE_NUMBER = "886";
    /**
     * Breaks fall after the 4th and 7th characters of the input once its spaces are removed.
     */
    public static final int[] index = {4, 7};

    private boolean isValid = false;

    @Override
    public String onFilter(String text) {
        System.out.println("text" + text);
        if (TextUtils.isEmpty(text)) {
            isValid = false;
            return "";
        }
        char[] chars = text.toCharArray();
        //去空格
        StringBuilder nospace = new StringBuilder();
        for (char aChar : chars) {
            if (aChar != ' ') {
                nospace.append(aChar);
            }
        }
        char[] nosp = nospace.toString().toCharArray();
        StringBuilder str = new StringBuilder();
        int i = 0;
        // i counts the spaces already inserted. A break on the final character is skipped, so no
        // trailing space appears: "091234" gives "0912 34", while "0912" stays "0912".
        for (int i1 = 0; i1 < nosp.length; i1++) {
            System.out.println(nosp[i1]);
            str.append(nosp[i1]);
            if (i < TWinputFilter.index.length) {
                if (i1 == TWinputFilter.index[i] - 1) {
                    if (i1 != nosp.length - 1) {
                        str.append(' ');
                        i++;
                    }
                }
            }

        }
        String string = str.toString();
        // With the two spaces, a full number is 12 characters, and anything longer is cut there.
        // For example, "0912345678" becomes "0912 345 678", which is exactly 12 characters, so
        // isValid becomes true.
        if (string.length() > maxLength) {
            string = string.substring(0, maxLength + 1);
        }
        isValid = string.length() == maxLength + 1;
        return string;
    }

    @Override
    public boolean isValid() {
        return isValid;
    }

    @Override
    public boolean isValid(String toString) {
        // This checks only the length of an already formatted string, and it also updates the flag
        // that isValid() returns.
        if (!TextUtils.isEmpty(toString)) {
            isValid = toString.length() == validLength + 1;
            return isValid;
        } else {
            return false;
        }
    }

    @Override
    public String getPhonePrefix() {
        return CODE_NAME;
    }
}
