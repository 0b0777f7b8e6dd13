/*
 * Shortens mixed text to a display width in which a char below 128 counts 1 and any other char
 * counts 2, and appends an ellipsis when the text is too long.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.utils;

import android.text.TextUtils;

public class LimitTextUtils {
    /**
     * @param content 输入字符串
     * @return 中英文混合字符串，英文计1、中文计2，超出limitLength时截取并拼接省略号
     */
    public static String limitTextLen(String content, int limitLength) {
        if (TextUtils.isEmpty(content)) return content;
        char[] temp = content.toCharArray();
        int n = 0;//表示当前的字节数
        int end = 0;
        for (int i = 0; i < temp.length; i++) {
            //依次循环计算 temp数组中的元素的字节数
            if (temp[i] < 128) { //判断是否为字母或者字符
                n++;
            } else {                     //当全角处理
                n += 2;
            }
            // Records the last index where the width reaches the limit exactly, or passes it by
            // one on a wide char. For example, "a中文" with limit 2 reaches 3 at 中, so end=1 and the
            // result is "a中...".
            if (limitLength == n || (temp[i] >= 128 && limitLength + 1 == n)) {
                end = i;
            }
        }
        if (n <= limitLength) {
            return content;
        }
        return content.substring(0, end + 1) + "...";
    }
}
