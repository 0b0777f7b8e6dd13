/*
 * Turns chat-interaction answer and time strings into per-character icons. getCommentShowType maps
 * one answer character to its icon. getCommentShowTime splits a time string into single
 * characters, capped by the chat-area width, and getCommentShowTimeType maps each of those
 * characters to a time icon. All three are static and share no state, and every icon is looked up
 * from the given Context's resources on each call.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.util.ArrayList;

/**
 * Only static methods, so callers never need an instance.
 */
public class ChatInteractUtils {
    /**
     * Maps one character, "A"-"Z", "0"-"9" or "+", to its icon. Any other value gives null,
     * including lowercase letters, longer strings and "". A null type throws NullPointerException
     * from the String switch.
     */
    public static Drawable getCommentShowType(Context context, String type) {
        // drawable stays null unless a case matches, which is how unsupported characters come back
        // as null.
        Drawable drawable = null;
        // The String switch matches with equals. Each case ends in break, so at most one resource
        // is loaded per call.
        switch (type) {
            // The cases run uppercase A through Z, then 0 through 9, then "+", with one drawable
            // per character.
            case "A":
                // Resources.getDrawable(int) without a theme is deprecated from API 22 but still
                // returns the drawable. It throws Resources.NotFoundException if the id has no
                // resource.
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_a);
                break;
            case "B":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_b);
                break;
            case "C":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_c);
                break;
            case "D":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_d);
                break;
            case "E":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_e);
                break;
            case "F":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_f);
                break;
            case "G":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_g);
                break;
            case "H":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_h);
                break;
            case "I":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_i);
                break;
            case "J":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_j);
                break;
            case "K":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_k);
                break;
            case "L":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_l);
                break;
            case "M":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_m);
                break;
            case "N":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_n);
                break;
            case "O":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_o);
                break;
            case "P":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_p);
                break;
            case "Q":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_q);
                break;
            case "R":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_r);
                break;
            case "S":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_s);
                break;
            case "T":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_t);
                break;
            case "U":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_u);
                break;
            case "V":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_v);
                break;
            case "W":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_w);
                break;
            case "X":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_x);
                break;
            case "Y":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_y);
                break;
            case "Z":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_z);
                break;

            case "0":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_0);
                break;
            case "1":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_1);
                break;
            case "2":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_2);
                break;
            case "3":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_3);
                break;
            case "4":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_4);
                break;
            case "5":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_5);
                break;
            case "6":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_6);
                break;
            case "7":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_7);
                break;
            case "8":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_8);
                break;
            case "9":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_9);
                break;
            case "+":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_plus);
                break;
            // An unmatched value leaves drawable null, so callers must handle a null Drawable.
            default:
                break;
        }
        return drawable;
    }
    /**
     * Only digits and "+" map here, so letters give null. "+" uses the same icon as in
     * getCommentShowType.
     */
    public static Drawable getCommentShowTimeType(Context context, String type) {
        Drawable drawable = null;
        // The switch matches exactly, as in getCommentShowType, so a null type throws
        // NullPointerException here too.
        switch (type) {
            // The listed cases are exactly the characters that getCommentShowTime produces when
            // its input is numeric.
            case "0":
                // Time digits load the show_time_ variants, which are separate from the answer
                // icons for the same digit.
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_time_0);
                break;
            case "1":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_time_1);
                break;
            case "2":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_time_2);
                break;
            case "3":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_time_3);
                break;
            case "4":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_time_4);
                break;
            case "5":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_time_5);
                break;
            case "6":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_time_6);
                break;
            case "7":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_time_7);
                break;
            case "8":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_time_8);
                break;
            case "9":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_time_9);
                break;
            case "+":
                drawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_plus);
                break;
            default:
                break;
        }
        return drawable;
    }

    /**
    * desc 获取展示时间轴收拾宽度6-5
    */
    public static ArrayList<String> getCommentShowTime(Context context, String commentShowTime, Rect msgRect) {
        // Splits commentShowTime into one-character strings, one for each getCommentShowTimeType
        // icon.
        // width is the chat area's, compared directly against the dp2px total below.
        int width = msgRect == null ? 0 : msgRect.width();
        // The list is created before the empty check, so even a null input returns a non-null list
        // that can be added to.
        ArrayList<String> nums = new ArrayList<>();
        // Null or empty gives an empty list, so no icons are drawn.
        if (commentShowTime == null || "".equals(commentShowTime)) {
            return nums;
        }
        // limit is the number of characters drawn before a value counts as too long.
        int limit = 6;
        // Six icons are allowed only when width reaches 48 + 6 × 17 + 10 = 160dp, which is 320px
        // at a density of 2. A narrower width drops the limit to 5.
        int maxWidth 
                = XesDensityUtils.dp2px(48)
                + XesDensityUtils.dp2px(17) * 6 
                + XesDensityUtils.dp2px(10);
        // A null msgRect makes width 0, and this comparison then sets the limit to 5 for any
        // positive maxWidth.
        if (width < maxWidth) {
            limit = 5;
        }
        // A value within the limit is shown one character at a time, e.g. "120" gives "1", "2",
        // "0". Characters are not checked, so a letter here maps to null in
        // getCommentShowTimeType.
        if (commentShowTime.length() <= limit) {
            // numbers is a working copy that loses its first character on each pass, while
            // commentShowTime stays unchanged.
            String numbers = commentShowTime;
            //分别解析type数组
            for (int i = 0; i < commentShowTime.length(); i++) {
                // Each pass takes the first character. The loop bound uses the original length, so
                // the whole string is used up.
                String substring = numbers.substring(0, 1);
                // On the last pass numbers has one character left, and substring(1) then returns
                // "" rather than throwing. For example, "7" becomes "".
                numbers = numbers.substring(1);
                nums.add(substring);
            }
        } else {
            // A longer value is capped rather than cut. "1234567" with limit 6 gives six "9"s and
            // then "+", so the list has limit + 1 entries. With limit 5 it gives five "9"s and
            // "+".
            int m = 0;
            // m counts the nines added, so the loop runs exactly limit times: 6 or 5.
            while (m < limit) {
                // Every capped entry is "9", so the characters read "999999+" with limit 6.
                String numbers = "9";
                nums.add(numbers);
                m++;
            }
            //最后一个添加"+"
            nums.add("+");
        }
        // The result has at most limit + 1 entries: up to limit characters for a short value, or
        // limit nines plus "+". With limit 6 that is at most 7.
        return nums;
    }
}
