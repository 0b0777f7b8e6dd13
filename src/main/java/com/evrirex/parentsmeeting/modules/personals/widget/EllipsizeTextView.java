/*
 * TextView that draws its own ellipsis. Before drawing, if the layout already reaches the max line
 * count and the text continues past the last visible line, it cuts the text to that line's visible
 * end less three characters, appends "..." and sets the result back. The volatile flag, changed
 * through setEnableEllipsizeWorkaround, turns this off. The builder field is reused across draws
 * rather than allocated each time.
 */
package com.evrirex.parentsmeeting.modules.personals.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

/**
 * 解决TextView 省略号显示异常问题
 *
 */

public class EllipsizeTextView extends TextView {

    private static final String THREE_DOTS = "...";

    private static final int THREE_DOTS_LENGTH = THREE_DOTS.length();

    // 出现异常显示时可关闭该开关
    private volatile boolean enableEllipsizeWorkaround = true;

    private SpannableStringBuilder spannableStringBuilder;

    public EllipsizeTextView(Context context) {
        super(context);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setEnableEllipsizeWorkaround(boolean enableEllipsizeWorkaround) {
        this.enableEllipsizeWorkaround = enableEllipsizeWorkaround;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (enableEllipsizeWorkaround && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            final Layout layout = getLayout();
            // getMaxLines() returns -1 when no line-count limit is set, so the > 0 check skips
            // views without a line limit.
            if (layout != null && getMaxLines() > 0 && layout.getLineCount() >= getMaxLines()) {
                final CharSequence text = getText();
                int end = layout.getLineVisibleEnd(getMaxLines() - 1);
                // end >= 3 keeps the subSequence bound non-negative. setText starts a new layout
                // and draw, and once the new text ends within the last visible line, text.length()
                // > end fails and the cutting stops. Example: end 40 on a 60-char text keeps chars
                // 0–36 plus "...", 40 chars in all.
                if (end >= THREE_DOTS_LENGTH && text.length() > end) {
                    if (spannableStringBuilder == null) {
                        spannableStringBuilder = new SpannableStringBuilder();
                    } else {
                        spannableStringBuilder.clear();
                    }
                    spannableStringBuilder.append(text.subSequence(0, end - THREE_DOTS_LENGTH)).append
                            (THREE_DOTS);
                    setText(spannableStringBuilder);
                }
            }
        }
        super.onDraw(canvas);
    }
}
