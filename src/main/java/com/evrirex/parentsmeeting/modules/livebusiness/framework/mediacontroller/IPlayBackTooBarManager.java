/*
 * Declares what a playback toolbar manager must offer. It takes a point-click handler, video
 * status, question markers, a name and progress. It toggles speed, play-next and auto-orientation
 * controls, updates the pause/play state and reacts to show and hide. Implementers keep whatever
 * state these setters pass in.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livevideo.widget.OnPointClick;

import java.util.List;

public interface IPlayBackTooBarManager {

    void setOnPointClick(OnPointClick videoQuestionLiveEntity);

    void setVideoStatus(int videoQuestionLiveIsShow, int mListFrom, String mListKey);

    void setAutoOrientation(boolean autoOrientation);

    void setSetSpeedVisable(boolean visable);

    void setPlayNextVisable(boolean visable);

    void setVideoQuestions(String mListKey, List<VideoQuestionEntity> mVideoQuestionLiveEntities, long mVideoEntity);

    void setVideoName(String mVideoName);

    void setProgress(long duration, long current);

    void updatePausePlay(boolean isPlay);

    void onShow();

    void onHide();

    void setSwitchMarks(boolean save);
}
