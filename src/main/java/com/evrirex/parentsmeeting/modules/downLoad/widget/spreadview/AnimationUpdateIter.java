package com.evrirex.parentsmeeting.modules.downLoad.widget.spreadview;

/**
 * 展开动画每一帧的处理
 */
public interface AnimationUpdateIter {
    /**
     * @return true 时进度从 0 到 1（展开），false 时从 1 到 0（收起）
     */
    boolean isPositiveOrNegative();

    void onAnimationUpdate(float percent);
}
