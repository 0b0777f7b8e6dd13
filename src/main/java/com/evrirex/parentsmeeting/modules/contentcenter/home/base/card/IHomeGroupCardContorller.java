package com.evrirex.parentsmeeting.modules.contentcenter.home.base.card;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * 首页组合卡片（Section 与其子卡）的公共行为：创建视图、随列表滚动得知可见区域、离开窗口
 */
public interface IHomeGroupCardContorller {

    View onCreateView(Context context, ViewGroup parent);

    /**
     * @param rvRect the visible rect of the hosting RecyclerView
     */
    void onPositionChanged(Rect rvRect);

    void onViewDetachedFromWindow();
}
