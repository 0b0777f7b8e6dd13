/*
 * Callback that receives a list of courseware point entities. LiveBusinessBackBll calls it on each
 * child module that implements it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.core;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;

import java.util.List;

public interface CanvasCourseWarePointAction {
    void onCourseWarePoint(List<VideoQuestionEntity> videoQuestionLiveEntities);
}
