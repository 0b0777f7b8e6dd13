/*
 * A writing question's character with its stroke JSON text. Equality and hashing use only the
 * character.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

import android.text.TextUtils;

/**
 * 书写题的一个字与它的笔画（JSON 文本）
 */
public class TopicFontData {
    public final String font;
    public final String strokes;

    public TopicFontData(String font, String strokes) {
        this.font = font;
        this.strokes = strokes;
    }

    @Override
    public boolean equals(Object obj) {
        // Strokes are ignored, so a HashSet keeps only the first entry added for a given
        // character.
        return obj instanceof TopicFontData && TextUtils.equals(font, ((TopicFontData) obj).font);
    }

    @Override
    public int hashCode() {
        return font == null ? 0 : font.hashCode();
    }
}
