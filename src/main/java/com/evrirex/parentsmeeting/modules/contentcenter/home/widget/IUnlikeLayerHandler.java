/*
 * Declares what a card with a dislike layer must offer so that LeastUnlikeLayerController can
 * hit-test it and close its selection layer.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.widget;

import android.graphics.Rect;

/**
 * 带“不喜欢”浮层的卡片
 */
public interface IUnlikeLayerHandler<T> {

    boolean isSupportUnlike(T listBean);

    void setUnlikeLayerVisibility(int visibility);

    void hideUnlike();

    /**
     * 关闭长按后正在显示的选择浮层
     */
    void hideUnliking();

    /**
     * 卡片在屏幕上的区域，不可见时为 null
     */
    Rect getLayoutRect();
}
