/*
 * Draws a narrow vertical bar of text labels, one fixed-height row per string, centered
 * vertically, and reports which row the user picks. setData and onMeasure both rebuild the row
 * rectangles from the current data and measured size. onDraw then paints each row, with a filled
 * circle and white text on the selected one. Touches map to rows by y only, and the highlight
 * follows the finger. The listener hears of a row once a drag passes the touch slop into a new
 * row, or on release over the row the finger went down on, if that row differs from the last one
 * reported. selectIndex moves the highlight without notifying.
 */
package com.evrirex.parentsmeeting.modules.xesmall.widget;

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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 地区外层侧边栏
 */
public class AreaIndexBarView extends View {
    private static final String TAG = "IndexBar";
    private float mFontWidht;
    private List<Index> indexList;
    private int lastWidth;
    private int lastHegiht;
    /**
     * Height of all rows, the data size times mItemHeith; 0 with no data.
     */
    private int contentHight;
    private List<String> mData;
    /**
     * Row currently highlighted; buildIndexList keeps it across rebuilds.
     */
    private int currentSelectIndex = 0;
    private static final int textColorSelected = 0XFFFFFFFF;
    private static final int textColorNormal = Color.parseColor("#212831");
    private static final int bgColor = Color.parseColor("#EB002A");
    private Paint textPaint;
    private static final int MIN_WDITH_DP = 15;
    private Paint bgPaint;
    /**
     * Row height in dp, converted to pixels in mItemHeith.
     */
    private static final int ITEM_HEIGHT = 15;
    private int mItemHeith;
    private int mWidth;
    private int mHeight;
    private int mFontHieght;
    /**
     * Last row reported to the listener or set by selectIndex; a release reports only a row that
     * differs from this.
     */
    private int mClickPostion = 0;

    public AreaIndexBarView(Context context) {
        this(context, null);
    }

    public AreaIndexBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AreaIndexBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        intit();
    }

    private void intit() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColorNormal);
        textPaint.setTextSize(dip2px(getContext(), 10));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        mFontWidht = textPaint.measureText("A");
        bgPaint = new Paint();
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        mFontHieght = (int) (Math.ceil(fontMetrics.descent - fontMetrics.ascent));
        // For example, 15dp at density 3 gives 45 px rows.
        mItemHeith = dip2px(getContext(), ITEM_HEIGHT);
    }

    /**
     * Rows are built with the current mWidth and mHeight, which may still hold the old size.
     * requestLayout then remeasures, and onMeasure rebuilds the rows if the size changed.
     */
    public void setData(List<String> data) {
        this.mData = data;
        contentHight = getContentHeight();
        buildIndexList();
        requestLayout();
        invalidate();
    }

    public void selectIndex(int selectIndex) {
        if (indexList == null || indexList.size() <= 0) {
            return;
        }
        // Indexes outside 0..size-1 are ignored. mClickPostion is updated too, so a later tap on
        // this row is not reported as a new pick.
        if (selectIndex <= indexList.size() - 1 && selectIndex >= 0) {
            indexList.get(currentSelectIndex).isSelected = false;
            currentSelectIndex = selectIndex;
            mClickPostion = currentSelectIndex;
            indexList.get(currentSelectIndex).isSelected = true;
            invalidate();
        }
    }

    /**
     * Row under the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag that ended
     * elsewhere.
     */
    int downPosition;
    /**
     * Move distance is measured from this down point, not from the previous move.
     */
    float downY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                int y = (int) event.getY();
                downY = event.getY();
                updateSelectItem(event);
                break;
            case MotionEvent.ACTION_MOVE:
                int distanceY1 = (int) Math.abs(event.getY() - downY);
                // Moves within the touch slop of the down point do nothing, so a slightly shaky
                // tap is still handled as a tap on release.
                if (distanceY1 < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {

                } else {
                    // The listener hears about a move only when the finger enters a different row,
                    // and mClickPostion is updated only when a listener is set.
                    if (updateSelectItem(event)) {
                        if (onitemSelectListener != null) {
                            mClickPostion = currentSelectIndex;
                            onitemSelectListener.onItemSelected(currentSelectIndex);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Example: the last reported row is 0, and the finger goes down and lifts on row
                // 3, so row 3 is reported. If it was dragged to row 5, the move already reported
                // 5, and the release, being off row 3, reports nothing.
                if (updateSelectItem(event)) {
                    if (onitemSelectListener != null) {
                        mClickPostion = currentSelectIndex;
                        onitemSelectListener.onItemSelected(mClickPostion);
                    }
                }
                break;
        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }

    /**
     * Returns true only for a move into a new row or for a qualifying release. A down moves the
     * highlight and records downPosition but returns false, so the down itself never notifies.
     */
    private boolean updateSelectItem(MotionEvent event) {
        int itemIndex = findTouchItemIndex((int) (event.getX()), (int) event.getY());
        boolean updateUi = false;
        if (itemIndex == -1) {

        } else {
            if ((MotionEvent.ACTION_DOWN == event.getAction()) || (MotionEvent.ACTION_MOVE == event.getAction())) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downPosition = itemIndex;
                }
                if (itemIndex != currentSelectIndex) {
                    indexList.get(currentSelectIndex).isSelected = false;
                    indexList.get(itemIndex).isSelected = true;
                    currentSelectIndex = itemIndex;
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        updateUi = true;
                    }
                    invalidate();
                }
            } else if (MotionEvent.ACTION_UP == event.getAction()) {
                if (itemIndex == downPosition && mClickPostion != currentSelectIndex) {
                    updateUi = true;
                }
            }
        }
        return updateUi;
    }

    /**
     * x is ignored, so any horizontal position within a row counts, and y outside 0..mHeight gives
     * -1.
     */
    private int findTouchItemIndex(int x, int y) {
        if (indexList == null || indexList.size() <= 0) {
            return -1;
        }
        if (y > mHeight || y < 0) {
            return -1;
        }
        for (int i = 0; i < indexList.size(); i++) {
            if (inTargetArea(indexList.get(i), y)) {
                return i;
            }
        }
        return -1;
    }

    private boolean inTargetArea(Index index, int y) {
        // Both edges are inclusive, so a y on the border between two rows matches the upper row
        // first, because the search runs top-down.
        return index.rectF.top <= y && index.rectF.bottom >= y;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widhtSize = MeasureSpec.getSize(widthMeasureSpec);
        // Without an exact width, the bar is 15dp wide, or the offered size when that is smaller.
        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = widhtSize;
        } else {
            int minWidht = dip2px(getContext(), MIN_WDITH_DP);
            mWidth = minWidht > widhtSize ? widhtSize : minWidht;
        }

        int hightMode = MeasureSpec.getMode(heightMeasureSpec);
        int hightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (contentHight == 0) {
            contentHight = getContentHeight();
        }
        if (hightMode == MeasureSpec.EXACTLY) {
            mHeight = hightSize;
        } else {
            // Without an exact height, the bar takes the larger of content height and offered
            // size. For example, 10 rows of 45 px give 450 px; an offered 600 px wins, leaving 75
            // px above the rows once they are centered.
            mHeight = contentHight > hightSize ? contentHight : hightSize;
        }
        // The final size is always reported with EXACTLY specs.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
        // Index rectangles are rebuilt here only when the measured size changes. Setting data
        // rebuilds them in setData.
        if (lastWidth != mWidth || lastHegiht != mHeight) {
            lastWidth = lastWidth != mWidth ? mWidth : lastWidth;
            lastHegiht = lastHegiht != mHeight ? mHeight : lastHegiht;
            buildIndexList();
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }


    private void buildIndexList() {
        // Builds only when data has entries, and the new Index objects start with no cached
        // baseline.
        if (mData != null && mData.size() > 0) {
            indexList = new ArrayList<>();
            // Half the spare height centers the rows; when the content is taller than the view,
            // the margin clamps to 0 and rows start at the top.
            int topMargin = Math.max((mHeight - contentHight) / 2, 0);
            for (int i = 0; i < mData.size(); i++) {
                Index index = new Index();
                index.rectF = new RectF();
                index.rectF.left = 0;
                index.rectF.right = mWidth;
                index.rectF.top = topMargin + i * mItemHeith;
                index.rectF.bottom = index.rectF.top + mItemHeith;
                index.text = mData.get(i);
                index.isSelected = i == currentSelectIndex;
                indexList.add(index);
            }
        }
    }


    private int getContentHeight() {
        return mData != null && mData.size() > 0 ? mData.size() * mItemHeith : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indexList != null && indexList.size() > 0) {
            for (int i = 0; i < indexList.size(); i++) {
                indexList.get(i).draw(canvas, textPaint, bgPaint);
            }
        }
    }


    OnitemSelectListener onitemSelectListener = null;

    public void setOnitemSelectListener(OnitemSelectListener listener) {
        this.onitemSelectListener = listener;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 15dp at density 2.75 is 41.25,
        // giving 41.
        return (int) (dpValue * scale + 0.5f);
    }

    public static class IndexEntity implements Serializable {

        private int areaBarIndex;
        private int areaListIndex;

        public int getAreaBarIndex() {
            return areaBarIndex;
        }

        public void setAreaBarIndex(int areaBarIndex) {
            this.areaBarIndex = areaBarIndex;
        }

        public int getAreaListIndex() {
            return areaListIndex;
        }

        public void setAreaListIndex(int areaListIndex) {
            this.areaListIndex = areaListIndex;
        }
    }




    /**
     * One row: its label, its hit and draw rectangle, its selection flag, and the baseline y
     * cached on first draw.
     */
    private static class Index {
        String text;
        RectF rectF;
        boolean isSelected;
        int baseLineY;

        public void draw(Canvas canvas, Paint textPaint, Paint bgPaint) {
            if (isSelected) {
                // The radius is half the row's smaller side, so with the default 15dp width and
                // 15dp rows the circle just fits the row.
                int radius = (int) (Math.min(rectF.width(), rectF.height()) / 2);
                // All rows share one text paint, so its color is set on every draw for both
                // states.
                textPaint.setColor(textColorSelected);
                canvas.drawCircle(rectF.centerX(), rectF.centerY(), radius, bgPaint);
            } else {
                textPaint.setColor(textColorNormal);
            }
            if (baseLineY == 0) {
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                // Subtracting the average of the font's top and bottom centers the glyph box on
                // the row. For example, centerY 30 with top -12 and bottom 3 gives 30 + 6 - 1.5 =
                // 34.5, truncated to 34.
                baseLineY = (int) (rectF.centerY() - fontMetrics.top / 2 - fontMetrics.bottom / 2);
            }
            canvas.drawText(text, rectF.centerX(), baseLineY, textPaint);
        }

        public boolean containsPos(int x, int y) {
            if (rectF == null) {
                return false;
            }
            return rectF.contains(x, y);
        }
    }


    /**
     * Receives the picked row index, counted from 0 in data order.
     */
    public interface OnitemSelectListener {
        void onItemSelected(int itemIndex);
    }
}
