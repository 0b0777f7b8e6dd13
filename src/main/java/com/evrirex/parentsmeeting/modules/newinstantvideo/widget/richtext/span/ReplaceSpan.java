/*
 * Draws a fixed-width fill-in blank in place of the text it covers. The span reserves textWidth
 * pixels no matter what text it covers, then draws mText centred over an underline and cut with an
 * ellipsis if it is too long. When mText is empty and the blank is editable, a paintbrush icon is
 * drawn above the line. Clicks reach mOnClick only while the span is editable, and carry the
 * span's id and the span itself. The setters change colours, icon visibility, editability and
 * whether anything is drawn, and take effect on the next draw.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.span;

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
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;

public class ReplaceSpan extends ReplacementSpan {

    private final Context context;
    private final Paint mPaint;
    public String mText = "";

    /**
     * The 80 here is in dp; both constructors turn it into px, so after construction textWidth
     * always holds pixels.
     */
    private int textWidth = 80;
    public int id = 0;
    public int x;
    public int y;
    public int lineHeight;
    public int lineWidth;
    public Object mObject;

    public OnClickListener mOnClick;

    private boolean isBitmapVisible = true;//是否显示下划线上面画笔icon
    private boolean canInvalidate = true;//是否可绘制
    private int drawLineColor;//下换线颜色
    private int drawTxtColor;//文本颜色
    private boolean canSpanEdit;//span是否可以编辑

    public ReplaceSpan(Context con, Paint paint, int width) {
        context = con;
        mPaint = paint;
        textWidth = XesDensityUtils.dp2px(width);
    }

    public ReplaceSpan(Context con, Paint paint, boolean canSpanEdit) {
        context = con;
        mPaint = paint;
        this.canSpanEdit = canSpanEdit;
        textWidth = XesDensityUtils.dp2px(textWidth);

    }

    /**
     * Takes dp, like the first constructor, and stores the px value that getSize returns.
     */
    public void setFixedSpanWidth(int width) {
        textWidth = XesDensityUtils.dp2px(width);
    }

    //获取span宽度
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is not set, so line height stays as the surrounding text makes it.
        return textWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // With drawing turned off, the width from getSize is still reserved, so an empty gap stays
        // in the line.
        if (!canInvalidate) return;
        float fontY = paint.getFontMetrics().bottom;
        // sony is the baseline plus the font's bottom, the lowest point a glyph can reach; the
        // underline is drawn 3 dp above it.
        float sony = y + fontY;
        //处理长度截取
        CharSequence ellipsize = TextUtils.ellipsize(mText, (TextPaint) paint, textWidth, TextUtils.TruncateAt.END);
        // The ellipsis and width are worked out with the layout paint, while the text itself is
        // drawn with mPaint.
        int wide = (int) paint.measureText(ellipsize, 0, ellipsize.length());//处理长度截取后的宽度
        // Example: textWidth 240 px and cut text 100 px wide gives 70 px on each side, so the text
        // sits in the middle of the blank.
        int measureDouble = (textWidth - wide) / 2;//两边需要空余的长度

        /**
         * 绘制文字
         */
        if (drawTxtColor != 0) {
            // If no text colour is set, mPaint keeps the colour it already had.
            mPaint.setColor(drawTxtColor);
        }
        // The text is lifted 3 dp above the baseline so it clears the underline.
        canvas.drawText(ellipsize, 0, ellipsize.length(), x + measureDouble, y - XesDensityUtils.dp2px(3), mPaint);
        /**
         * 绘制线
         */
        Paint paintLine = new Paint();

        if (drawLineColor == 0) {
            // The default colour is stored in the field, so later draws skip the resource lookup.
            drawLineColor = context.getResources().getColor(R.color.ORATOR_COLOR_FFD2D2D2);
        }
        paintLine.setColor(drawLineColor);
        paintLine.setStrokeWidth(2f);
        // The line spans the whole reserved width, from x to x + textWidth.
        canvas.drawLine(x, sony - XesDensityUtils.dp2px(3), x + textWidth, sony - XesDensityUtils.dp2px(3), paintLine);

        //没文本时加图片
        if (isBitmapVisible && TextUtils.isEmpty(mText) && canSpanEdit) {
            Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.orator_icon_fill_paintbrush);
            // The icon is centred across the blank, and its bottom sits 5 dp above sony, which is
            // 2 dp above the underline.
            canvas.drawBitmap(mBitmap, x + textWidth / 2 - mBitmap.getWidth() / 2, sony - mBitmap.getHeight() - XesDensityUtils.dp2px(5), mPaint);

        }
    }

    /**
     * start and end are not used; tv is passed on to the listener.
     */
    public void onClick(TextView tv, int start, int end) {
        if (!canSpanEdit) return;
        if (mOnClick != null) {
            mOnClick.OnClick(tv, id, this);
        }
    }

    /**
     * This interface is package-private, so only classes in this package can implement it.
     */
    interface OnClickListener {
        void OnClick(TextView view, int id, ReplaceSpan replaceTextView);
    }

    /**
     * 画笔icon
     */
    public void setBitmapVisible(boolean bitmapVisible) {
        isBitmapVisible = bitmapVisible;
    }

    /**
     * span是否可绘制，不可绘制时不画任何内容
     */
    public void canInvalidate(boolean canInvalid) {
        canInvalidate = canInvalid;
    }

    public void setDrawLineColor(int color) {
        drawLineColor = color;
    }

    public void setDrawTxtColor(int color) {
        drawTxtColor = color;
    }

    public void setEditable(boolean editable) {
        canSpanEdit = editable;
    }
}
