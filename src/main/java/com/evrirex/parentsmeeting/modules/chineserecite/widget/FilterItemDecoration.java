/*
 * Spaces the items of a RecyclerView laid out in three columns so that every column keeps the same
 * width. The horizontal gap leftRight is split between neighbours by adapter position modulo 3,
 * and every row after the first gets topBottom above it.
 */
package com.evrirex.parentsmeeting.modules.chineserecite.widget;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FilterItemDecoration extends RecyclerView.ItemDecoration {

    private int leftRight;
    private int topBottom;
    private Paint mPaint;


    public FilterItemDecoration(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
        mPaint = new Paint();
        mPaint.setColor(0xffff0000);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // Each item gives up two thirds of the gap in total. With leftRight 30 the columns get
        // right 20, then left 10 plus right 10, then left 20, which leaves 30 between neighbours.
        // A view with no adapter position (-1) matches no branch.
        if (parent.getChildAdapterPosition(view) % 3 == 0) {
            //第一列
            outRect.right = leftRight * 2 / 3;
        } else if (parent.getChildAdapterPosition(view) % 3 == 1) {
            //第二列
            outRect.right = leftRight / 3;
            outRect.left = leftRight / 3;
        } else if (parent.getChildAdapterPosition(view) % 3 == 2) {
            //第三列
            outRect.left = leftRight * 2 / 3;
        }
        //不是首行的item均设置顶部间距
        if (parent.getChildAdapterPosition(view) / 3 > 0) {
            outRect.top = topBottom;
        }
    }
}
