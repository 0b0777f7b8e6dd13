/*
 * Handles the group-audio interaction during replay, where it cannot take place. When a question
 * event carries new info, it shows a toast saying interaction is only possible live. Position
 * updates are ignored. The driver reports a single category id. Creation simply defers to the base
 * class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.HashMap;

/**
 * 3v3小组语音 回放
 */
public class GroupAudioBackDriver extends LiveBackBaseBll {
    public GroupAudioBackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity vPlayBackEntity, LiveGetInfo mGetInfo, HashMap<String, Object> mSession) {
        super.onCreate(vPlayBackEntity, mGetInfo, mSession);
    }

    @Override
    public void showQuestion(VideoQuestionEntity source, VideoQuestionEntity newInfo, LiveBackBll.ShowQuestion showQuestion) {
        super.showQuestion(source, newInfo, showQuestion);
        // A null `newInfo` leaves only the base class handling and shows no toast.
        if (newInfo == null) {
            return;
        }
        try {
            // Any toast failure is logged and reported so it never breaks playback.
            BigLiveToast.showToast("仅在直播时可参与互动哦", true);
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    @Override
    public int[] getCategorys() {
        // Exactly one category id is returned.
        return new int[]{154};
    }

    @Override
    public void onPositionChanged(long position) {

    }
}
