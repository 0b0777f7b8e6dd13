package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.input;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rejects the whole inserted text when it holds a surrogate char or a pattern match. Returning
 * null accepts the input unchanged.
 */
public class EmojiFilter implements InputFilter {
    private Pattern emoji;

    public EmojiFilter() {
        emoji = Pattern
                .compile(
                        "[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]",
                        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        Matcher emojiMatcher = null;
        try {
            emojiMatcher = emoji.matcher(source.subSequence(start, end));
        } catch (Exception e) {
        }
        if (emojiMatcher == null) {
            return source;
        }
        for (int index = start; index < end; index++) {
            int type = Character.getType(source.charAt(index));
            if (type == Character.SURROGATE) {
                return "";
            }
            // The first find() scans the whole start..end range, so a match anywhere in that
            // range rejects the insert.
            if (emojiMatcher.find()) {
                return "";
            }
        }
        return null;
    }
}
