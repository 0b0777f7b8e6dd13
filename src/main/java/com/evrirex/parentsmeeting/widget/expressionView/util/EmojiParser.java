/*
 * Scans the text for bracketed names, loads one bitmap per match from assets and lays an ImageSpan
 * over the whole bracketed run, brackets included. Null or empty text yields an empty builder.
 */
package com.evrirex.parentsmeeting.widget.expressionView.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天文字里的表情：[表情名] 换成表情图片，没有图片的表情名保留原文
 */
public class EmojiParser {
    /**
     * At least one character that is not a bracket between the brackets; group 1 is the name. In
     * "[[a]" only "[a]" matches, and "[]" never does.
     */
    private static final Pattern EMOJI = Pattern.compile("\\[([^\\[\\]]+)\\]");

    /**
     * @param size 表情图片的边长，单位像素
     */
    public static SpannableStringBuilder convertToHtml(String text, Context context, int size) {
        SpannableStringBuilder builder = new SpannableStringBuilder(TextUtils.isEmpty(text) ? "" : text);
        Matcher matcher = EMOJI.matcher(builder);
        // Setting spans leaves the characters unchanged, so the matcher can keep scanning the same
        // builder.
        while (matcher.find()) {
            Bitmap bitmap = loadEmoji(context, matcher.group(1));
            if (bitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                drawable.setBounds(0, 0, size, size);
                builder.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * 表情静态图片在 assets 的 live_emotions/static 下，与直播间的表情同名
     */
    private static Bitmap loadEmoji(Context context, String name) {
        // try-with-resources closes the stream; a missing file throws IOException, which becomes
        // null so the bracket text stays as written.
        try (InputStream in = context.getAssets().open("live_emotions/static/wxlive_expression_" + name + ".png")) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
