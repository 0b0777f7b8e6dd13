/*
 * A TextView that paints solid bars under character ranges taken from a collection of mark
 * entities. onDraw first lets the TextView draw its text. It then either replays rectangles cached
 * from an earlier draw or, when the cache is empty, turns each mark into one bar per text line it
 * covers through drawUnderLine, which both draws and caches them. setLstSrc and any text change
 * clear the cache, so the next draw rebuilds it from the current layout. calculateExtraSpace
 * separately measures the space left under the last line's glyphs.
 */
package com.evrirex.parentsmeeting.modules.chineserecite.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.chineserecite.entity.ChineseReciteMarkEntity;
import com.evrirex.parentsmeeting.modules.chineserecite.utils.ChineseReciteUtil;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Discription: textview 下划线
 **/
public class UnderLineTextView extends TextView {

    //文字与下划线之间的空隙
    private int underLinePadding = 5;
    //下划线高度
    private int underLineHeight = 2;
    //下划线颜色
    private int underLineColor = Color.parseColor("#82D899");
    //画笔
    private Paint underLinePaint;

    /**
     * Marks, each holding a start offset and an exclusive end offset into the current text.
     */
    private Collection<ChineseReciteMarkEntity> lstSrc;
    /**
     * Scratch rectangle reused by calculateExtraSpace so that it is allocated only once.
     */
    private Rect mRect;
    /**
     * Rects cached by the first draw that produces any. Once it is non-empty, later draws reuse it
     * and lstSrc is not read again, until new marks or a new text drop it.
     */
    private ArrayList<Rect> lstRects;

    public UnderLineTextView(Context context) {
        super(context);
        init();
    }

    public UnderLineTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UnderLineTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        underLinePaint = new Paint();
        underLinePaint.setColor(underLineColor);
    }

    public void setLstSrc(Collection<ChineseReciteMarkEntity> lstSrc) {
        this.lstSrc = lstSrc;
        this.lstRects = null;
    }

    public void setUnderLinePadding(int underLinePadding) {
        this.underLinePadding = underLinePadding;
    }

    public void setUnderLineHeight(int underLineHeight) {
        this.underLineHeight = underLineHeight;
    }

    /**
     * The colour goes straight onto the paint, so it shows on the next draw even from cached
     * rects; padding and height changes only reach rects built after the cache is cleared.
     */
    public void setUnderLineColor(int underLineColor) {
        this.underLineColor = underLineColor;
        underLinePaint.setColor(underLineColor);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        lstRects = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long start = System.currentTimeMillis();
        if (lstRects == null) {
            lstRects = new ArrayList<>();
        }
        // A non-empty cache means the rects were already built, so lstSrc is skipped. If no mark
        // produced a rect, the list stays empty and every draw walks lstSrc again.
        if (lstRects.size() > 0) {
            for (Rect rect : lstRects) {
                canvas.drawRect(rect, underLinePaint);
            }
        } else if (lstSrc != null) {
            for (ChineseReciteMarkEntity chineseReciteMarkEntity : lstSrc) {
                // Only marks with a non-negative start and an end within the text are drawn; since
                // end is exclusive, end - 1 is passed as the last underlined character.
                if (chineseReciteMarkEntity.getStart() > -1 && chineseReciteMarkEntity.getEnd() <= getText().length()) {
                    drawUnderLine(canvas, chineseReciteMarkEntity.getStart(), chineseReciteMarkEntity.getEnd() - 1);
                }
            }
        }
        // The elapsed milliseconds of this draw are handed to the module's logger.
        ChineseReciteUtil.logger("text ondraw: " +(System.currentTimeMillis() - start));
    }

    private void drawUnderLine(Canvas canvas, int linkStart, int linkEnd) {
        Layout layout = getLayout();
        int linkStartLine = layout.getLineForOffset(linkStart);
        int linkEndLine = layout.getLineForOffset(linkEnd);
        // Within one line, the bar spans from the first character's x to the last character's x
        // plus its measured width.
        if (linkStartLine == linkEndLine) {//同行
            Rect rect = new Rect();

            layout.getLineBounds(linkStartLine, rect);
            rect.left = (int) layout.getPrimaryHorizontal(linkStart);
            rect.right = (int) (layout.getPrimaryHorizontal(linkEnd) + getPaint().measureText(getText().charAt(linkEnd) + ""));

            int lineCount = getLineCount();
            float lineSpacing = getLineSpacingExtra();
            // The bar hangs below the line bottom by padding plus height. It then moves up by
            // getLineSpacingExtra(), unless the text has a single line or the line is no taller
            // than twice that spacing. For a line from 0 to 60 with spacing 10, padding 5 and
            // height 2, bottom becomes 57 and top 55.
            rect.bottom += underLinePadding + underLineHeight;
            if (lineCount != 1 && (rect.bottom - rect.top) > 2 * lineSpacing) {
                rect.bottom -= lineSpacing;
            }
            rect.top = rect.bottom - underLineHeight;
            canvas.drawRect(rect, underLinePaint);
            lstRects.add(rect);
        } else {//不同行
            Rect rect = new Rect();
            //上一行
            layout.getLineBounds(linkStartLine, rect);
            rect.left = (int) layout.getPrimaryHorizontal(linkStart);
            // The first segment runs from the start character to the right edge of its line's last
            // character, less the right padding, and always has the line spacing taken off its
            // bottom.
            int endOfLine = layout.getLineEnd(linkStartLine) - 1;
            rect.right = (int) layout.getPrimaryHorizontal(endOfLine) + (int) getPaint().measureText(getText().charAt(endOfLine) + "") - getPaddingRight();
            rect.bottom += underLinePadding + underLineHeight - getLineSpacingExtra();
            rect.top = rect.bottom - underLineHeight;
            canvas.drawRect(rect, underLinePaint);
            lstRects.add(rect);

            //中间行
            for (int j = linkStartLine + 1; j < linkEndLine; j++) {
                Rect rectI = new Rect();
                layout.getLineBounds(j, rectI);
                rectI.bottom += underLinePadding + underLineHeight - getLineSpacingExtra();
                rectI.top = rectI.bottom - underLineHeight;
                rectI.left = (int) layout.getPrimaryHorizontal(layout.getLineStart(j));
                endOfLine = layout.getLineEnd(j) - 1;
                rectI.right = (int) layout.getPrimaryHorizontal(endOfLine) + (int) getPaint().measureText(getText().charAt(endOfLine) + "") - getPaddingRight();
                canvas.drawRect(rectI, underLinePaint);
                lstRects.add(rectI);
            }

            //下一行
            Rect rect2 = new Rect();
            layout.getLineBounds(linkEndLine, rect2);
            rect2.left = (int) layout.getPrimaryHorizontal(layout.getLineStart(linkEndLine));
            rect2.right = (int) (layout.getPrimaryHorizontal(linkEnd) + getPaint().measureText(getText().charAt(linkEnd) + ""));

            // The last segment ends at the final underlined character, and the spacing is taken
            // off only when its line is not the text's last one.
            rect2.bottom += underLinePadding + underLineHeight - (getLineCount() - 1 == linkEndLine ? 0 : getLineSpacingExtra());
            rect2.top = rect2.bottom - underLineHeight;
            canvas.drawRect(rect2, underLinePaint);
            lstRects.add(rect2);
        }
    }

    public int calculateExtraSpace() {
        if (mRect == null) {
            mRect = new Rect();
        }
        // Returns the gap between the bottom of the last line's glyphs (baseline plus font
        // descent) and the bottom of that line's bounds, or 0 when there are no lines. Baseline
        // and rect both come from TextView.getLineBounds in the same view coordinates. For
        // example, bottom 120, baseline 100 and descent 8 give 12.
        int lineIndex = getLineCount() - 1;
        int extraspace = 0;
        if (lineIndex >= 0) {
            final Layout layout = getLayout();
            final int baseline = getLineBounds(lineIndex, mRect);
            int descent = layout.getPaint().getFontMetricsInt().descent;//文字高度的descent值 (baseline + descent) 即为文字最底部的base-line
            extraspace = (mRect.bottom - (baseline + descent));//文字底部至view底部的高度
        }
        return extraspace;
    }
}
