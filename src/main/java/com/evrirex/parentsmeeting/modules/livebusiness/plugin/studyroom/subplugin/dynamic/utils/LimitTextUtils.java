/*
 * Shortens text to a display width where characters below 0x80 count as 1 and all others as 2,
 * appending "..." when the text is too wide.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.utils;

import android.text.TextUtils;

public class LimitTextUtils {
    /**
     * 英文占1个，汉字等占2个
     * 如果超过区间，截取并自动追加“...”
     * @param str 文本
     * @param valueLength 截取长度
     */
    public static String limitTextLen(String str, int valueLength) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }

        int currentIndex = 0;
        int maxIndex = 0;
        char charS;
        for (int i = 0; i < str.length(); i++) {
            charS = str.charAt(i);

            //取英文、数字以及其它符号
            if (charS < 0x80) {
                currentIndex = currentIndex + 1;
            } else {
                //汉字、日文、韩文
                currentIndex = currentIndex + 2;
            }

            //计算
            if (valueLength == currentIndex || ((charS >= 0x80) && (valueLength + 1) == currentIndex)) {
                maxIndex = i;
            }
        }
        if (currentIndex <= valueLength) {
            return str;
        }
        // A wide character straddling the limit is kept: with limit 3, "ab中文" gives "ab中..." at
        // width 4.
        return str.substring(0, maxIndex + 1) + "...";
    }
}
