/*
 * Extends a player bottom tab with an icon resource, the popup that shows the tab's list, and that
 * list's adapter. The popup and the adapter may arrive in either order. Both setters call
 * bindAdapter, which attaches only once both exist, so the list gets its adapter whichever arrives
 * second. setAdapterCenter also scrolls the episode list to the playing item.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.module.play.entity.ControlBottomTab;
import com.evrirex.parentsmeeting.module.play.ui.cont.PopWindowShowDelegate;

/**
 * 播放器底部栏的一个标签（互动题、选集、倍速、挑战一题）：它弹出的面板与面板中列表的 adapter
 */
public class BottomTab extends ControlBottomTab {
    private final int iconRes;
    private PopWindowShowDelegate popWindowShowDelegate;
    private RecyclerView.Adapter adapter;

    public BottomTab(int id, String name, int viewType) {
        this(id, name, viewType, 0);
    }

    public BottomTab(int id, String name, int viewType, int iconRes) {
        super(id, name, viewType);
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public PopWindowShowDelegate getPopWindowShowDelegate() {
        return popWindowShowDelegate;
    }

    /**
     * 面板建好后，已有的 adapter 放进面板的列表
     */
    public void setPopWindowShowDelegate(PopWindowShowDelegate popWindowShowDelegate, Context context) {
        this.popWindowShowDelegate = popWindowShowDelegate;
        bindAdapter(context);
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /**
     * 换上新的 adapter；面板已建好时一并放进面板的列表
     */
    public void setAdapter(RecyclerView.Adapter adapter, Context context) {
        this.adapter = adapter;
        bindAdapter(context);
    }

    /**
     * 选集：换上 adapter，并把正在播放的一集滚到列表中间
     */
    public void setAdapterCenter(CtMediaControllerAdapterGroup.ChapterAdapter chapterAdapter, Context context) {
        setAdapter(chapterAdapter, context);
        if (popWindowShowDelegate != null && popWindowShowDelegate.getRecyclerView() != null
                && popWindowShowDelegate.getRecyclerView().getLayoutManager() instanceof LinearLayoutManager) {
            // An offset of half the list height puts the playing item's top edge at the vertical
            // middle; in a 400-pixel list it starts 200 pixels down. Before layout the height is
            // 0, so the item lands at the top.
            RecyclerView recyclerView = popWindowShowDelegate.getRecyclerView();
            ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .scrollToPositionWithOffset(chapterAdapter.getScrollToPosition(), recyclerView.getHeight() / 2);
        }
    }

    private void bindAdapter(Context context) {
        // If either half is still missing there is nothing to bind; the later setter binds.
        if (popWindowShowDelegate == null || adapter == null) {
            return;
        }
        RecyclerView recyclerView = popWindowShowDelegate.getRecyclerView();
        if (recyclerView != null) {
            // A layout manager already set on the list is kept; only a missing one is replaced by
            // a vertical LinearLayoutManager.
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            }
            recyclerView.setAdapter(adapter);
        }
    }
}
