/*
 * A TextView that cuts long text down to maxLine lines and ends the last line with a colored,
 * clickable fold marker. Each setText call stores the text, registers a one-shot global layout
 * listener, and then lets TextView show the full text. Once laid out, the listener measures the
 * text with StaticLayout at the view's width. If the text is too long, it trims the last visible
 * line until the marker fits, then sets the spanned result. isFolded reports whether the latest
 * listener run truncated the text.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;

public class FolderTextView extends AppCompatTextView {

    private static final String TAG = "FoldedTextView";
    /**
     * The default of 3 is always overwritten in the constructor, either with Integer.MAX_VALUE or
     * with the maxLine attribute.
     */
    private int maxLine = 3;
    /**
     * Replaced by the ellipsisText attribute when that attribute is non-empty.
     */
    private String foldText = "...查看更多>";

    /**
     * Red applies only when there are no attributes; with attributes, the color attribute defaults
     * to black.
     */
    private int foldTextColor = 0xFFFF0000;
    private boolean fold = false;

    private StaticLayout contentStaticLayout;
    private StaticLayout foldStaticLayout;

    private CharSequence originCharSequence;

    public FolderTextView(Context context) {
        this(context, null);
    }

    public FolderTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FolderTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxLine = Integer.MAX_VALUE;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FoldedTextView);
            maxLine = ta.getInt(R.styleable.FoldedTextView_maxLine, Integer.MAX_VALUE);
            foldTextColor = ta.getColor(R.styleable.FoldedTextView_ellipsisTextColor, 0xFF000000);
            String foldTextTemp = ta.getString(R.styleable.FoldedTextView_ellipsisText);
            if (!TextUtils.isEmpty(foldTextTemp)) {
                foldText = foldTextTemp;
            }
            ta.recycle();
        }
        // TextView also caps its own display at maxLine, so the unfolded text never shows more
        // lines than that before the listener runs.
        setMaxLines(maxLine);
        // LinkMovementMethod is what delivers taps to the ClickableSpan; the transparent highlight
        // hides the press highlight.
        setMovementMethod(LinkMovementMethod.getInstance());
        // A single span instance is reused for every fold.
        foldClickSpan = new FoldClickableSpan();
        setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Set once folded text is applied; a listener that finds it true removes itself without
     * refolding.
     */
    boolean flag = false;

    @Override
    public void setText(CharSequence origin_text, BufferType type) {
        // Resetting flag here makes each new text get measured and folded again.
        flag = false;
        originCharSequence = origin_text;
        ViewTreeObserver treeObserver = getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes it run only once per setText call.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (flag) {
                    return;
                }
                contentStaticLayout = new StaticLayout(originCharSequence, getPaint(), getWidth(), Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
                if (contentStaticLayout.getLineCount() > maxLine) {
                    // Index of the last character on line maxLine - 1. Example: maxLine 3, with
                    // the third line ending at offset 90, gives 89.
                    int lastCharShown = contentStaticLayout.getLineEnd(maxLine - 1) - 1;
                    int lastLineStart = contentStaticLayout.getLineStart(maxLine - 1);
                    // If no shorter prefix leaves room for the marker, the cut falls at
                    // lastCharShown.
                    int lastWholeShowChar = lastCharShown;
                    if (lastCharShown < 0) {
                        lastCharShown = 0;
                    }
                    foldStaticLayout = new StaticLayout(foldText, getPaint(), getWidth(), Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
                    // Width of the marker's first line; this much room must be left free on the
                    // last kept line.
                    float widthBeyLastLine = foldStaticLayout.getLineWidth(0);
                    // Walks backward from lastCharShown, measuring lastLineStart up to i (i
                    // excluded), and stops at the first prefix that leaves room for the marker.
                    // Example: width 600 and marker 120 stop at the first prefix no wider than
                    // 480.
                    for (int i = lastCharShown; i >= lastLineStart; i--) {
                        StaticLayout mTempStaticLayout = new StaticLayout(originCharSequence.subSequence(lastLineStart, i), getPaint(), getWidth(), Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
                        if (getWidth() - mTempStaticLayout.getLineWidth(0) >= widthBeyLastLine) {
                            lastWholeShowChar = i;
                            break;
                        }
                    }
                    // Joining with a String produces a plain String, so any spans in the original
                    // text are dropped here.
                    CharSequence foldedTextTemp = originCharSequence.subSequence(0, lastWholeShowChar) + foldText;
                    // Offset where the marker begins; both spans cover from here to the end.
                    int foldStart = foldedTextTemp.length() - foldText.length();
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(foldedTextTemp);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(foldTextColor), foldStart, foldedTextTemp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.setSpan(foldClickSpan, foldStart, foldedTextTemp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    // This call goes back through the overridden setText(CharSequence,
                    // BufferType), because TextView.setText(CharSequence) delegates to it. That
                    // nested call resets flag, replaces originCharSequence with the folded text
                    // and queues another listener, so flag is set to true only after it returns.
                    FolderTextView.super.setText(spannableStringBuilder);
                    flag = true;
                    fold = true;
                } else {
                    // The text fits within maxLine lines, so nothing is replaced.
                    fold = false;
                }
            }
        });
        // Called after the listener is registered, so the layout this triggers runs the listener.
        super.setText(origin_text, type);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private ClickableSpan foldClickSpan;

    private class FoldClickableSpan extends ClickableSpan {
        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            // A tap on the marker only clears focus and reports the click to the tracking SDK; it
            // does not expand the text.
            clearFocus();
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Not calling super skips ClickableSpan's default link color and underline, leaving
            // only foldTextColor.
            ds.setColor(foldTextColor);
        }
    }

    public boolean isFolded() {
        // Reflects the latest listener run; it still holds the previous value after setText until
        // the next layout.
        return fold;
    }

}
