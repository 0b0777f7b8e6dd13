/*
 * Turns ranking codes into images: each one-character code maps to a drawable resource, and a
 * count string is split into single-character glyph codes that fit the available width.
 * getCommentShowTime uses the difference of the x4 and x3 fields of the LiveVideoPoint singleton
 * to choose the maximum number of digits. Larger counts are shown as that many 9s followed by a
 * plus sign. The badge lookup accepts letters, digits and +, while the count lookup accepts only
 * digits and +; anything else gives null.
 */
package com.evrirex.parentsmeeting.modules.livepublic.chatinteract.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

import java.util.ArrayList;

public class ChatInteractUtils {

    /**
     * Returns the badge drawable for a one-character type code: A to Z, 0 to 9 or +. A null type
     * throws NullPointerException at the String switch, and lowercase or multi-character codes
     * fall to the default.
     */
    public static Drawable getCommentShowType(Context context, String type){
        Drawable drawable;
            switch (type) {
                case "A":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_a);
                    break;
                case "B":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_b);
                    break;
                case "C":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_c);
                    break;
                case "D":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_d);
                    break;
                case "E":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_e);
                    break;
                case "F":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_f);
                    break;
                case "G":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_g);
                    break;
                case "H":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_h);
                    break;
                case "I":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_i);
                    break;
                case "J":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_j);
                    break;
                case "K":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_k);
                    break;
                case "L":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_l);
                    break;
                case "M":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_m);
                    break;
                case "N":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_n);
                    break;
                case "O":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_o);
                    break;
                case "P":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_p);
                    break;
                case "Q":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_q);
                    break;
                case "R":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_r);
                    break;
                case "S":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_s);
                    break;
                case "T":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_t);
                    break;
                case "U":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_u);
                    break;
                case "V":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_v);
                    break;
                case "W":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_w);
                    break;
                case "X":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_x);
                    break;
                case "Y":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_y);
                    break;
                case "Z":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_z);
                    break;
                case "0":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_0);
                    break;
                case "1":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_1);
                    break;
                case "2":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_2);
                    break;
                case "3":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_3);
                    break;
                case "4":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_4);
                    break;
                case "5":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_5);
                    break;
                case "6":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_6);
                    break;
                case "7":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_7);
                    break;
                case "8":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_8);
                    break;
                case "9":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_9);
                    break;
                // Uses the same plus drawable as the count lookup.
                case "+":
                    drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_plus);
                    break;
                // Unknown codes give null, which ChatInteractAdapter passes to setBackground,
                // leaving the badge with no background.
                default:
                    drawable = null;
            }
        return drawable;
    }

    /**
     * Returns the count glyph for one character produced by getCommentShowTime. Only digits and +
     * are mapped, and as in the badge lookup, a null argument throws at the switch.
     */
    public static Drawable getCommentShowTimeType(Context context, String type){
        Drawable drawable;
        switch (type) {
            case "0":
                drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_time_0);
                break;
            case "1":
                drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_time_1);
                break;
            case "2":
                drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_time_2);
                break;
            case "3":
                drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_time_3);
                break;
            case "4":
                drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_time_4);
                break;
            case "5":
                drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_time_5);
                break;
            case "6":
                drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_time_6);
                break;
            case "7":
                drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_time_7);
                break;
            case "8":
                drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_time_8);
                break;
            case "9":
                drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_time_9);
                break;
            // Same plus drawable as the badge lookup; the count adapter also narrows this slot to
            // 10 dp.
            case "+":
                drawable = context.getResources().getDrawable(R.drawable.livepublic_comment_show_plus);
                break;
            default:
                drawable = null;
        }
        return drawable;
    }

    /**
     * Splits a count string into one-character glyph codes for the nested count list, capping the
     * number of digits by the available width. For example, with a cap of 6, "42" gives [4, 2],
     * while "1234567" gives six 9s followed by +, so the capped value reads 999999+.
     */
    public static ArrayList<String> getCommentShowTime(Context mContext, String TimeString){

        LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
        // Pixel span compared against the dp2px results below.
        int width = liveVideoPoint.x4 - liveVideoPoint.x3;
        // Default cap of 6 digits, lowered to 5 below when the span is too narrow.
        int length = 6;

        ArrayList<String> arrayList = new ArrayList<>();
        String string;

        // A null or empty count gives an empty list, so the row shows no count glyphs.
        if (TimeString == null || "".equals(TimeString)) {
            return arrayList;
        }
        //宽度放不下 48dp + 6个17dp + 10dp 时最多显示5位
        if (width < XesDensityUtils.dp2px(48.0F) + XesDensityUtils.dp2px(17.0F) * 6 + XesDensityUtils.dp2px(10.0F)) {
            length = 5;
        }
        int len = TimeString.length();
        // A string exactly at the cap, such as six digits with a cap of 6, is still shown in full.
        if (len <= length) {
            string = TimeString;
            // Each pass takes the first character off the remaining string, so the loop adds the
            // characters in order, one per item. The characters are not checked to be digits.
            for (int i = 0; i < TimeString.length(); i++) {
                String text = string.substring(0, 1);
                string = string.substring(1);
                arrayList.add(text);
            }
        } else {
            // Over the cap, the real digits are dropped: the list holds the cap count of 9s plus a
            // final +, which is 7 items when the cap is 6 and 6 items when it is 5.
            for (int i = 0; i < length; i++) {
                String text = "9";
                arrayList.add(text);
            }
            arrayList.add("+");
        }
        return arrayList;
    }
}
