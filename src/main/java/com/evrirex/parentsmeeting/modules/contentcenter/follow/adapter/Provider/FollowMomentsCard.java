/*
 * MomentsCard that drops its images when the list detaches it and reloads them when it is
 * reattached.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.Provider;

import android.content.Context;
import android.util.AttributeSet;

import com.evrirex.common.widget.moments.MomentsCard;

/**
 * 关注/推荐列表里的动态卡片：滑出列表时释放图片，滑回时重新加载
 */
public class FollowMomentsCard extends MomentsCard implements IRecycleItemView {

    public FollowMomentsCard(Context context) {
        super(context);
    }

    public FollowMomentsCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachRV() {
        if (isSupportFastRecycleImg()) {
            loadImgData();
        }
    }

    @Override
    public void onDetachRV() {
        if (isSupportFastRecycleImg()) {
            clearImgData();
        }
    }

    /**
     * Always true, so onAttachRV and onDetachRV always act. A subclass returning false would turn
     * image recycling off for the card.
     */
    @Override
    public boolean isSupportFastRecycleImg() {
        return true;
    }
}
