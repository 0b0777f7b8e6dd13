/*
 * Text view for a comment body that puts an optional label and a space before the text, and
 * switches between four ellipsized lines and the full text on each tap. setLabel must come before
 * setText, because the label is only read when the text is built.
 */
package com.evrirex.contentcommon.comment.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A comment's text after its label (the vote-side tag), shown in 4 lines until tapped, then whole.
 */
public class BrowserExpandableTextView extends AppCompatTextView {
    private static final int COLLAPSED_LINES = 4;
    private CharSequence label;
    private boolean expanded;

    public BrowserExpandableTextView(Context context) {
        this(context, null);
    }

    public BrowserExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the state. Integer.MAX_VALUE removes the line limit, and going
                // back applies 4 lines again with the end ellipsis set above.
                expanded = !expanded;
                setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
            }
        });
    }

    public void setLabel(CharSequence label) {
        this.label = label;
    }

    /**
     * The text shows after the label set last, if any.
     */
    public void setText(String text) {
        // The expanded state is not touched here, so a view keeps whatever state it had across
        // setText calls.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (label != null) {
            builder.append(label).append(" ");
        }
        // A null text shows only the label and its space, or nothing when there is no label.
        builder.append(text == null ? "" : text);
        super.setText(builder);
    }
}
