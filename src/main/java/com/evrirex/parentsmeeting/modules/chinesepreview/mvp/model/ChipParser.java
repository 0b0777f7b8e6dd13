/*
 * Splits reading text into one TextLabel per character, each with an empty pinyin, for the reading
 * widget.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

import com.evrirex.ui.widget.chinese.font.TextData;
import com.evrirex.ui.widget.chinese.font.TextLabel;

import java.util.ArrayList;
import java.util.List;

/**
 * 朗读题的文字：一个字一个标签（不带拼音），换行单独成一个标签
 */
public class ChipParser {

    public static TextData string2TextData(String text) {
        List<TextLabel> labels = new ArrayList<>();
        // Only \r\n is replaced with the widget's NEXT_LINE marker; a lone \r or \n stays as it
        // is. A null text throws here.
        String normalized = text.replace("\r\n", TextLabel.NEXT_LINE);
        // Steps by code point, not by char, so a surrogate pair such as U+20000 gives one label,
        // not two.
        for (int i = 0; i < normalized.length(); ) {
            int codePoint = normalized.codePointAt(i);
            labels.add(new TextLabel(new String(Character.toChars(codePoint)), ""));
            i += Character.charCount(codePoint);
        }
        return new TextData(labels);
    }
}
