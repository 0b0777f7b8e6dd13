/*
 * Three calls the big class playback page makes on its player: stop, start again, and swap in new
 * playback info.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;

/**
 * 大班整合回放的页面对回放界面的调用：进入接口失败时停播（之后可再开播），再次进入时换成新的回放信息
 */
public interface BigLiveBackVideoAction {

    void startVideo();

    void stopVideo();

    void updatePlayBackInfo(VideoLivePlayBackEntity videoEntity);
}
