/*
 * Draws a fill-in blank inside rich text: a fixed-width box with its text ellipsized and centered,
 * an underline across the full width, and a placeholder image when the text is empty. Layout only
 * sees the fixed width, so changing mText changes what is drawn but not the space the span takes.
 * Taps go through onClick to mOnClick together with the span's id.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget.richtext.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.chinesepreview.R;

/**
 * 可替换文本的样式span
 */
public class ReplaceSpan extends ReplacementSpan {

    private final Context context;
    /**
     * Paint used for the text and the placeholder image; the paint handed to draw is only used for
     * font metrics and measuring.
     */
    private final Paint mPaint;
    public Object mObject;
    public String mText = "";

    private int drawLineColor;
    /**
     * Holds pixels after construction; the 80 is the default in dp, which the first constructor
     * converts.
     */
    private int textWidth = 80;

    public int id = 0;
    private boolean isBitmapVisible = true;
    private boolean canInvalidate = true;
    private boolean canSpanEdit;

    public ReplaceSpan(Context mContext, Paint paint, boolean canSpanEdit) {
        context = mContext;
        mPaint = paint;
        this.canSpanEdit = canSpanEdit;
        textWidth = XesDensityUtils.dp2px(textWidth);
    }

    /**
     * This constructor leaves canSpanEdit false, so taps are ignored and no placeholder image is
     * drawn until setEditable(true) is called.
     */
    public ReplaceSpan(Context mContext, Paint paint, int fixedSpanWidth) {
        context = mContext;
        mPaint = paint;
        textWidth = XesDensityUtils.dp2px(fixedSpanWidth);
    }

    public void setFixedSpanWidth(int fixedSpanWidth) {
        textWidth = XesDensityUtils.dp2px(fixedSpanWidth);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return textWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (!canInvalidate) {
            return;
        }

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float xLineDescent = y + fontMetrics.bottom;

        // Text wider than the box is cut with an ellipsis; the cast requires the layout paint to
        // be a TextPaint.
        CharSequence ellipsize = TextUtils.ellipsize(mText, (TextPaint) paint, textWidth, TextUtils.TruncateAt.END);
        int textWidth1 = (int) paint.measureText(ellipsize, 0, ellipsize.length());

        // Centering offset, e.g. a 240 px box holding 100 px of text starts the text 70 px in.
        int xRealDrawStartX = (textWidth - textWidth1) / 2;

        // 绘制文字
        if (drawTxtColor != 0) {
            mPaint.setColor(drawTxtColor);
        }
        canvas.drawText(ellipsize, 0, ellipsize.length(), x + xRealDrawStartX, y - XesDensityUtils.dp2px(3), mPaint);

        // 绘制下划线
        Paint pt = new Paint();
        if (drawLineColor == 0) {
            // The default line colour is loaded on the first draw and kept in the field, so later
            // draws reuse it.
            drawLineColor = context.getResources().getColor(R.color.chipv_color_ea575d);
        }
        pt.setColor(drawLineColor);
        pt.setStrokeWidth(2);
        canvas.drawLine(x, xLineDescent - XesDensityUtils.dp2px(3), x + textWidth, xLineDescent - XesDensityUtils.dp2px(3), pt);


        // The image appears only when it is visible, the text is empty and the span is editable.
        if (isBitmapVisible) {
            if (TextUtils.isEmpty(mText)) {
                // 绘制填空区图片
                if (canSpanEdit) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.chipv_font_image_white_small);
                    // The image is centered horizontally with its bottom 5 dp above the font's
                    // lowest point; the resource is decoded again on every draw.
                    canvas.drawBitmap(bitmap, x + textWidth / 2 - bitmap.getWidth() / 2, xLineDescent - bitmap.getHeight() - XesDensityUtils.dp2px(5),
                            mPaint);
                }
            }
        }
    }

    private int drawTxtColor;

    public void setDrawTxtColor(int color) {
        this.drawTxtColor = color;
    }

    public void setDrawLineColor(int color) {
        this.drawLineColor = color;
    }

    /**
     * 是否可以刷新
     *
     * @param canInvalidate
     */
    public void canInvalidate(boolean canInvalidate) {
        this.canInvalidate = canInvalidate;
    }

    /**
     * 可以编辑
     *
     * @param canEdit
     */
    public void setEditable(boolean canEdit) {
        this.canSpanEdit = canEdit;
    }

    /**
     * 是否显示填空区图片
     *
     * @param isVisible
     */
    public void setBitmapVisible(boolean isVisible) {
        this.isBitmapVisible = isVisible;
    }

    public int x;//当前Span的屏幕位置
    public int y;
    public int lineWidth;
    public int lineHeight;

    interface OnClickListener {
        void OnClick(TextView v, int id, ReplaceSpan span);

    }

    public OnClickListener mOnClick;

    /**
     * x and y are ignored; nothing happens unless the span is editable and a listener is attached.
     */
    public void onClick(TextView cView, int x, int y) {
        if (!canSpanEdit) {
            return;
        }
        if (null != mOnClick) {
            mOnClick.OnClick(cView, id, this);
        }
    }
}
