/*
 * Playback controller that extends LiveBackBll and adds one broadcast:
 * notifyCanvasCourseWarePoints hands a list of question entities to each child module that
 * implements CanvasCourseWarePointAction. scanQuestion and onModeChange only defer to the parent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.core;

import android.app.Activity;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;

import java.util.List;

public class LiveBusinessBackBll  extends LiveBackBll {

    public LiveBusinessBackBll(Activity activity, VideoLivePlayBackEntity videoLivePlayBackEntity) {
        super(activity, videoLivePlayBackEntity);
    }

    @Override
    public void scanQuestion(long curT) {
        super.scanQuestion(curT);

    }

    @Override
    public void onModeChange(String oldMode, String newMode, String targetMode) {
        super.onModeChange(oldMode, newMode, targetMode);
    }

    /**
     * Walks the inherited liveBackBaseBlls in their iteration order and skips modules that do not
     * implement the callback. The loop is skipped when XesEmptyUtils reports the collection empty.
     * Every receiver gets the same list instance, so a change one receiver makes is seen by those
     * after it.
     */
    public void notifyCanvasCourseWarePoints(List<VideoQuestionEntity> videoQuestionLiveEntities) {
        if (XesEmptyUtils.isNotEmpty(liveBackBaseBlls)) {
            for (LiveBackBaseBll liveBackBaseBll : liveBackBaseBlls) {
                if (liveBackBaseBll instanceof CanvasCourseWarePointAction) {
                    ((CanvasCourseWarePointAction) liveBackBaseBll).onCourseWarePoint(videoQuestionLiveEntities);
                }
            }
        }
    }

}
