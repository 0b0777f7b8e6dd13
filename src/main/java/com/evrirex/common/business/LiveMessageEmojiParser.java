/*
 * Lays an image span over each emoji code found in the text, looking the whole code up in the
 * static map that callers fill. Codes missing from the map, or whose drawable cannot be loaded,
 * stay as plain text.
 */
package com.evrirex.common.business;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 直播聊天消息里的表情：把 "[e]em_N[e]" 换成 map 里登记的表情图（按文字大小缩放），没登记的原样保留
 */
public class LiveMessageEmojiParser {
    /** 表情代码 -> 图片资源，由各聊天区登记 */
    public static final Map<String, Integer> map = new HashMap<>();

    /**
     * Matches codes such as [e]em_12[e]; the full match, brackets included, is the map key.
     */
    private static final Pattern EMOJI = Pattern.compile("\\[e\\]em_\\d+\\[e\\]");

    public static SpannableStringBuilder convertToHtml(String text, Context context, int size) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        // Matching the builder while spans are added works because setSpan leaves the characters
        // and their positions unchanged.
        Matcher matcher = EMOJI.matcher(builder);
        while (matcher.find()) {
            Integer resId = map.get(matcher.group());
            if (resId == null) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            if (drawable == null) {
                continue;
            }
            drawable.setBounds(0, 0, size, size);
            builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
