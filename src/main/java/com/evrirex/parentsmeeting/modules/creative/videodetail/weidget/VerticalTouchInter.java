package com.evrirex.parentsmeeting.modules.creative.videodetail.weidget;

/**
 * 竖屏视频上下滑动：开始滑动，以及滑动比例（返回 true 时由它处理，播放器不再调亮度或音量）
 */
public interface VerticalTouchInter {
    void onStart();

    boolean onChange(float percent);

    /**
     * 上下滚动的距离；返回 true 时由它处理
     */
    boolean onScorll(float y);
}
