/*
 * Gives the first 【 and the first 】 in a title a TypefaceSpan built from the bundled
 * fonts/evrirex.ttf asset, but only on API 28 (P) or later and only when both brackets are
 * present. Null or empty text, or a null context, produces an empty result.
 * getCustomSquareBracketString converts its result to a String.
 * getCustomSquareBracketSpannableString returns the SpannableString itself.
 */
package com.evrirex.ui.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;

public class SquareBracketUtil {

    /**
     * 读取自定义字体下的中文括号格式
     *
     * @param context
     * @param oldContent title
     * @return
     */
    public static String getCustomSquareBracketString(Context context, String oldContent) {
        // Returning early keeps a null context away from getAssets and null text away from
        // contains and indexOf.
        if ((TextUtils.isEmpty(oldContent)) || (context == null)) {
            return "";
        }
        //9.0以上才支持自定义字体使用
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) &&
                (oldContent.contains("【")) && (oldContent.contains("】"))) {
            Typeface typeface = Typeface.createFromAsset(
                    context.getAssets(), "fonts/evrirex.ttf");
            SpannableString rightBracketStr = new SpannableString(oldContent);

            // indexOf finds only the first occurrence of each bracket. For "【A】【B】" the spans
            // cover index 0 and index 2, and the second pair keeps the default font.
            int leftBracketIndex = oldContent.indexOf("【");

            int rightBracketIndex = oldContent.indexOf("】");

            //自定义字体-左中括号（优先显示自定义字体，无则调用系统字体）
            TypefaceSpan leftSpan = new TypefaceSpan(typeface);

            //自定义字体-右中括号（优先显示自定义字体，无则调用系统字体）
            TypefaceSpan rightSpan = new TypefaceSpan(typeface);

            //设置中括号显示【自定义字体】
            rightBracketStr.setSpan(leftSpan, leftBracketIndex, leftBracketIndex + 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Each span covers exactly one character because the end index is exclusive. With
            // SPAN_INCLUSIVE_EXCLUSIVE, text inserted at a span's start also takes that span's
            // font.
            rightBracketStr.setSpan(rightSpan, rightBracketIndex, rightBracketIndex + 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // toString() returns the characters of oldContent as a plain String.
            return rightBracketStr.toString();
        }
        return oldContent;
    }

    /**
     * 读取自定义字体下的中文括号格式
     *
     * @param context
     * @param oldContent title
     * @return
     */
    public static SpannableString getCustomSquareBracketSpannableString(Context context, String oldContent) {
        if ((TextUtils.isEmpty(oldContent)) || (context == null)) {
            return new SpannableString("");
        }
        // The wrapper is built before the version check, so text below API 28, or text without
        // both brackets, still comes back as an unstyled SpannableString.
        SpannableString rightBracketStr = new SpannableString(oldContent);

        //Android 9.0以上才支持自定义字体使用
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) &&
                (oldContent.contains("【")) && (oldContent.contains("】"))) {
            // No Typeface is cached here, so each call loads the font from assets again.
            Typeface typeface = Typeface.createFromAsset(
                    context.getAssets(), "fonts/evrirex.ttf");

            int leftBracketIndex = oldContent.indexOf("【");

            int rightBracketIndex = oldContent.indexOf("】");

            //自定义字体-左中括号（优先显示自定义字体，无则调用系统字体）
            TypefaceSpan leftSpan = new TypefaceSpan(typeface);

            //自定义字体-右中括号（优先显示自定义字体，无则调用系统字体）
            TypefaceSpan rightSpan = new TypefaceSpan(typeface);

            //设置中括号显示【自定义字体】
            rightBracketStr.setSpan(leftSpan, leftBracketIndex, leftBracketIndex + 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            rightBracketStr.setSpan(rightSpan, rightBracketIndex, rightBracketIndex + 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return rightBracketStr;
    }
}
