package com.evrirex.common.widget.moments;

import android.text.TextUtils;

/**
 * Text of a comment count on moment cards: empty or 0 shows "评论", up to 9999 as is,
 * above that in 万 with one decimal ("1.2万"), from 100000000 in 亿.
 */
public final class CommentTextUtil {
    private CommentTextUtil() {
    }

    public static String getCommmentNumStr(String num) {
        if (TextUtils.isEmpty(num)) {
            return "评论";
        }
        long n;
        try {
            n = Long.parseLong(num.trim());
        } catch (NumberFormatException e) {
            return num;
        }
        return getCommmentNumStr(n);
    }

    public static String getCommmentNumStr(long n) {
        if (n <= 0) {
            return "评论";
        }
        if (n < 10000) {
            return String.valueOf(n);
        }
        if (n < 100000000L) {
            return oneDecimal(n / 10000.0) + "万";
        }
        return oneDecimal(n / 100000000.0) + "亿";
    }

    private static String oneDecimal(double v) {
        double r = Math.floor(v * 10) / 10;
        if (r == Math.floor(r)) {
            return String.valueOf((long) r);
        }
        return String.valueOf(r);
    }
}
