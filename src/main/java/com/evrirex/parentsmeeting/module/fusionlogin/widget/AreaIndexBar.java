/*
 * Draws a narrow vertical bar of text labels in equal-height rows, fills a circle behind the
 * selected label, and turns touches on the bar into row selections. setData stores the labels and
 * clears the rows; onMeasure fixes the size and calls buildIndexList, which lays the rows out
 * centred vertically; onDraw then paints each Index. Touches map their y to a row through
 * findTouchItemIndex, updateSelectItem moves the highlight, and onTouchEvent tells the listener on
 * drags past the touch slop and on a release over the pressed row. currentSelectIndex holds the
 * highlighted row and mClickPostion the last reported or programmatically set one.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class AreaIndexBar extends View {
    private static final String TAG = "IndexBar";
    private Paint textPaint;
    private Paint bgPaint;
    private int mFontHieght;
    private float mFontWidht;
    /**
     * Row height in pixels, ITEM_HEIGHT dp converted by dip2px; every row rectangle and the
     * content height are multiples of it.
     */
    private int mItemHeith;
    /**
     * Size the current rows were built for; onMeasure rebuilds the rows when the measured width or
     * height differs from it.
     */
    private int lastWidth;
    private int lastHegiht;
    private static final int ITEM_HEIGHT = 15;

    private static final int textColorSelected = Color.WHITE;
    private static final int textColorNormal = Color.parseColor("#212831");
    private static final int bgColor = Color.parseColor("#EB002A");
    /**
     * Row drawn highlighted; buildIndexList resets it to 0 when it is past the end of new data, so
     * it stays a valid index into indexList.
     */
    private int currentSelectIndex = 0;
    /**
     * Last row reported to the listener or set by selectIndex; a release reports only when the
     * highlighted row differs from it.
     */
    private int mClickPostion = 0;
    private List<String> mData;
    private int mWidth, mHeight;
    //最小宽度
    private static final int MIN_WDITH_DP = 15;
    private List<Index> indexList;
    OnitemSelectListener onitemSelectListener = null;


    public AreaIndexBar(Context context) {
        this(context, null);
    }

    public AreaIndexBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    private int contentHight;

    public AreaIndexBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        intit();
    }

    private void intit() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColorNormal);
        // Text size is 10dp in pixels, for example 30px at density 3.
        textPaint.setTextSize(dip2px(getContext(), 10));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        mFontWidht = textPaint.measureText("A");

        bgPaint = new Paint();
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);

        // Line height, rounded up from the ascent-to-descent span of the font.
        mFontHieght = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

        mItemHeith = dip2px(getContext(), ITEM_HEIGHT);
    }

    /**
     * This stores the list and drops the old rows. Rows are rebuilt in onMeasure.
     */
    public void setData(List<String> data) {
        this.mData = data;
        this.indexList = null;
        requestLayout();
        invalidate();
    }

    /**
     * Highlights a row without calling the listener; ignored until rows exist and for indexes
     * outside them. Because mClickPostion is set too, pressing and releasing this same row later
     * reports nothing.
     */
    public void selectIndex(int index) {
        if (indexList == null || indexList.size() <= 0) {
            return;
        }
        if (index > indexList.size() - 1 || index < 0) {
            return;
        }

        indexList.get(currentSelectIndex).isSelected = false;
        currentSelectIndex = index;
        mClickPostion = currentSelectIndex;
        indexList.get(currentSelectIndex).isSelected = true;
        invalidate();
    }

    int downPosition;
    float downY;

    /**
     * Returns true for every event so the view keeps receiving the MOVE and UP of a gesture it
     * started. DOWN only highlights the touched row, MOVE reports a change of row, and UP reports
     * a tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                downY = event.getY();
                updateSelectItem(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Vertical distance from the press; for example a 5px drift with an 8px slop is
                // ignored, so small jitter never changes the row.
                int scrolled = (int) Math.abs(event.getY() - downY);
                if (scrolled >= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    if (updateSelectItem(event)) {
                        if (onitemSelectListener != null) {
                            // Recorded before the callback, so a release on the row last reported
                            // adds no second callback.
                            mClickPostion = currentSelectIndex;
                            onitemSelectListener.onItemSelected(currentSelectIndex);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Example: with row 2 last reported, pressing and releasing on row 5 reports 5 and
                // records it; doing the same on row 5 again reports nothing.
                if (updateSelectItem(event)) {
                    if (onitemSelectListener != null) {
                        mClickPostion = currentSelectIndex;
                        onitemSelectListener.onItemSelected(currentSelectIndex);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 根据MotionEvent更新item 选中状态
     */
    private boolean updateSelectItem(MotionEvent event) {
        // Returns true only for a MOVE that changed the highlighted row, or for an UP over the row
        // pressed on DOWN when that row differs from mClickPostion. A touch outside every row,
        // such as in the centring gap, returns false and changes nothing.
        int targetItemIndex = findTouchItemIndex((int) event.getX(), (int) event.getY());
        if (targetItemIndex != -1) {
            if (event.getAction() == MotionEvent.ACTION_DOWN || MotionEvent.ACTION_MOVE == event.getAction()) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Remembers the pressed row so UP can tell a tap from a release on another
                    // row.
                    downPosition = targetItemIndex;
                }
                if (targetItemIndex != currentSelectIndex) {
                    indexList.get(currentSelectIndex).isSelected = false;
                    indexList.get(targetItemIndex).isSelected = true;
                    currentSelectIndex = targetItemIndex;
                    invalidate();
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        return true;
                    }
                }
            } else if (MotionEvent.ACTION_UP == event.getAction()) {
                if (targetItemIndex == downPosition) {
                    if (mClickPostion != currentSelectIndex) {
                        return true;
                    }
                }

            }

        }

        return false;
    }

    /**
     * 找出对应触摸的item index
     */
    private int findTouchItemIndex(int x, int y) {

        if (indexList == null || indexList.size() <= 0) {
            return -1;
        }

        // Rows span the full width, so only y decides which row is hit.
        if (y > mHeight || y < 0) {
            return -1;
        }


        // Bounds are inclusive, so a y on the edge shared by two rows goes to the upper one: with
        // 45px rows and no offset, y=45 returns row 0.
        for (int i = 0; i < indexList.size(); i++) {

            if (inTargetArea(indexList.get(i), y)) {
                return i;
            }
        }
        return -1;
    }

    private boolean inTargetArea(Index index, int y) {
        return index.rectF.top <= y && index.rectF.bottom >= y;
    }

    /**
     * Width is the given size when exact, otherwise 15dp capped at the offered size. Height is the
     * given size when exact, otherwise the larger of the row content and the offered size; for
     * example, 20 rows of 45px give 900 even when 600 is offered.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode, widthSize;
        int heightMode, heightSize;

        widthMode = MeasureSpec.getMode(widthMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {//精确值， match_parent是也是精确控制，
            mWidth = widthSize;
        } else { //Atmost wrap_content
            int wrapWdith = dip2px(getContext(), MIN_WDITH_DP);
            mWidth = wrapWdith > widthSize ? widthSize : wrapWdith;
        }

        heightMode = MeasureSpec.getMode(heightMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Content height is recomputed from the current list on every pass.
        contentHight = getContentHeight();
        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        } else {
            mHeight = contentHight > heightSize ? contentHight : heightSize;
        }

        widthSize = MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY);
        heightSize = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);

        // With the same measured size and rows still present, the existing rows are kept as they are.
        if (indexList == null || lastWidth != mWidth || lastHegiht != mHeight) {
            // Records the size the rows are now being built for.
            lastWidth = lastWidth == mWidth ? lastWidth : mWidth;
            lastHegiht = lastHegiht == mHeight ? lastHegiht : mHeight;
            buildIndexList();
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    private void buildIndexList() {
        // With no data the old rows are left as they are; after setData they are null, so nothing
        // is drawn or touchable.
        if (mData == null || mData.size() <= 0) {
            return;
        }

        indexList = new ArrayList<>();
        if (currentSelectIndex >= mData.size()) {
            currentSelectIndex = 0;
        }

        // Centres the rows vertically: a height of 600 and content of 450 give an offset of 75, so
        // with 45px rows row 0 spans 75 to 120. When the content is taller than the view, the
        // offset is clamped to 0 and the rows run past the bottom.
        int offset = (mHeight - contentHight) / 2;

        offset = Math.max(offset, 0);
        for (int i = 0; i < mData.size(); i++) {
            Index index = new Index();
            RectF rectF = new RectF();
            rectF.left = 0;
            rectF.right = mWidth;
            rectF.top = mItemHeith * i + offset;
            rectF.bottom = rectF.top + mItemHeith;
            index.rectF = rectF;
            index.text = mData.get(i);
            index.isSelected = i == currentSelectIndex;
            indexList.add(index);
        }
    }

    private int getContentHeight() {
        if (mData != null && mData.size() > 0) {
            return mItemHeith * mData.size();
        }
        return 0;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until buildIndexList has produced rows.
        if (indexList == null || indexList.size() <= 0) {
            return;
        }
        for (int i = 0; i < indexList.size(); i++) {
            indexList.get(i).draw(canvas, textPaint, bgPaint);
        }

    }


    /**
     * One laid-out row: its rectangle, its label, its cached text baseline and its highlight flag.
     */
    private static class Index {

        RectF rectF;
        String text;
        int baseLineY;
        boolean isSelected;

        /**
         * Both paints are shared by all rows, so the text colour is set on every call before
         * drawing.
         */
        public void draw(Canvas mCanvas, Paint mTextPaint, Paint mBgPaint) {

            if (isSelected) {
                // The circle's diameter is the shorter side of the row, and it is centred in the
                // row.
                int radius = (int) (Math.min(rectF.width(), rectF.height()) / 2);
                mTextPaint.setColor(textColorSelected);
                mCanvas.drawCircle(rectF.centerX(), rectF.centerY(), radius, mBgPaint);

            } else {
                mTextPaint.setColor(textColorNormal);
            }

            // The baseline is computed on the first draw and cached in the row; 0 marks it as not
            // yet computed, and rebuilt rows start again at 0.
            if (baseLineY == 0) {
                Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
                float top = fontMetrics.top;//为基线到字体上边框的距离,即上图中的top
                float bottom = fontMetrics.bottom;//为基线到字体下边框的距离,即上图中的bottom
                // Puts the middle of the font's top-to-bottom box on the row centre: top -30,
                // bottom 8 and centre 100 give 100 + 15 - 4 = 111.
                baseLineY = (int) (rectF.centerY() - top / 2 - bottom / 2);//基线中间点的y轴计算公式
            }


            mCanvas.drawText(text, rectF.centerX(), baseLineY, mTextPaint);

        }

        public boolean containsPos(int x, int y) {
            if (rectF != null && rectF.contains(x, y)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Receives the index of the chosen label in the data list.
     */
    public interface OnitemSelectListener {
        /**
         * 回调返回
         *
         * @param selectPostion position
         */
        void onItemSelected(int selectPostion);
    }

    /**
     * With no listener set, moves and releases still highlight rows, but mClickPostion is not
     * updated.
     */
    public void setOnitemSelectListener(OnitemSelectListener indexBarListener) {
        this.onitemSelectListener = indexBarListener;
    }


    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 10dp at density 2.625 is 26.25,
     * plus 0.5 truncates to 26.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
