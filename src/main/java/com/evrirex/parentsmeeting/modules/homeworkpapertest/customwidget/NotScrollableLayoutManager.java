/*
 * A vertical LinearLayoutManager that reports it cannot scroll vertically, so a RecyclerView using
 * it never scrolls its own content.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 不能自己滚动的竖向列表（嵌在滚动的页面里）
 */
public class NotScrollableLayoutManager extends LinearLayoutManager {

    public NotScrollableLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
