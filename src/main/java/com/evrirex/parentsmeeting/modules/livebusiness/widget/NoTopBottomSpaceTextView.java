/*
 * TextView set in the bundled fangzhengcuyuan font whose size equals the tight pixel bounds of its
 * text, leaving no space above or below the glyphs. onMeasure records those bounds in minRect and
 * onDraw positions the text from that rectangle, so the view must be measured before it draws.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.evrirex.common.util.FontCache;

/**
 * 类描述：顶部底部无空隙的TextView，高度与文字实际边界一致，使用fangzhengcuyuan字体。
 */
public class NoTopBottomSpaceTextView extends AppCompatTextView {

    private Rect minRect;
    Typeface fontFace;

    public NoTopBottomSpaceTextView(Context context) {
        super(context);
        init();
    }

    public NoTopBottomSpaceTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoTopBottomSpaceTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        fontFace = FontCache.getTypeface(getContext(), "fangzhengcuyuan.ttf");
        setTypeface(fontFace);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (minRect == null) {
            minRect = new Rect();
        }
        TextPaint paint = getPaint();
        paint.getTextBounds(getText().toString(), 0, getText().length(), minRect);
        // The text bounds replace whatever super.onMeasure chose, ignoring padding and the
        // parent's measure spec.
        setMeasuredDimension(minRect.width(), minRect.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        //top小于0  top向上偏移
        int top = minRect.top;
        //left大于0  left向右偏移
        int left = minRect.left;
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());//需要重新setColor，临时去除上下空隙
        // Drawing at (-left, -top) moves the bounds' top-left corner to (0,0): top=-30 and left=2
        // give x=-2 and baseline y=30. super.onDraw is not called, so only this single line of
        // text is drawn.
        canvas.drawText(text, -left, -top, paint);
    }
}
