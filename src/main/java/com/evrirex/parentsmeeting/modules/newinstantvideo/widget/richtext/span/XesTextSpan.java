/*
 * Builds the text for an MTextView from a list of content parts and hands it over with setMText,
 * replacing whatever the view showed. One shared instance is created lazily under the class lock.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.span;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.MTextView;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.entity.MutuallyTextEntity;

import java.util.List;

/**
 * 把图文混排的各段拼成 MTextView 显示的文字：文字段原样，图片段（type 9、10）为一个图片 span
 */
public class XesTextSpan {
    private static XesTextSpan instance;

    public static synchronized XesTextSpan getInstance() {
        if (instance == null) {
            instance = new XesTextSpan();
        }
        return instance;
    }

    public void getSpan(Context context, List<MutuallyTextEntity> textList, MTextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (textList != null) {
            for (MutuallyTextEntity entity : textList) {
                // An image part with non-empty text becomes one object replacement character
                // carrying the span, so it takes exactly one character position. An image part
                // with empty text falls to the next branch and adds nothing, and parts with null
                // text are skipped.
                if ((entity.getType() == 9 || entity.getType() == 10) && entity.getText() != null && !entity.getText().isEmpty()) {
                    MyImageSpan span = new XUrlImageSpan(context, entity, textView, entity.getWidth()).getImageSpan();
                    int start = builder.length();
                    builder.append("\uFFFC");
                    builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (entity.getText() != null) {
                    builder.append(entity.getText());
                }
            }
        }
        // A null list still reaches this call, which clears the view to empty text.
        textView.setMText(builder);
    }
}
