package com.evrirex.parentsmeeting.modules.livevideo.widget;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;

/**
 * 回放进度条上点了一个互动题的标记点
 */
public interface OnPointClick {
    /**
     * @param position 题在视频里的位置，毫秒
     */
    void onOnPointClick(VideoQuestionEntity videoQuestionEntity, long position);
}
