/*
 * Tag list that, while folded, hides tags just before the last child until the last child gets a
 * position within the line limit.
 */
package com.evrirex.ui.widget.tagview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可折叠的标签列表：折叠时最后一个标签(展开按钮)总留在最多maxLines行的末尾，放不下的标签不显示
 */
public class ExpandFoldTagListView extends TagListView {

    private boolean fold;
    private IBuryExpandFoldTLV buryObj;

    public ExpandFoldTagListView(Context context) {
        super(context);
    }

    public ExpandFoldTagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandFoldTagListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFoldState(boolean fold) {
        this.fold = fold;
        // Folding hides children with GONE, so unfolding makes every child visible again before
        // the re-layout.
        if (!fold) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(VISIBLE);
            }
        }
        requestLayout();
    }

    public boolean isFold() {
        return fold;
    }

    public void setBuryObj(IBuryExpandFoldTLV buryObj) {
        this.buryObj = buryObj;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int last = getChildCount() - 1;
        int hide = last - 1;
        // After each hide, measuring runs again and childPositions is rebuilt, so the check sees
        // the new arrangement. For example, with 6 children, indexes 4, 3, ... are hidden in turn
        // until child 5 fits. The loop ends when no child before the last is left to hide.
        while (fold && last > 0 && childPositions[last] == null && hide >= 0) {
            getChildAt(hide).setVisibility(GONE);
            hide--;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 点击展开的埋点
     */
    public interface IBuryExpandFoldTLV {
        void clickExpandFoldTLVBury();

        /**
         * 展开按钮曝光的埋点
         */
        void showExpandFoldTLVBury();
    }
}
