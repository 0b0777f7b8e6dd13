/*
 * Shows group speech moments during playback. For each question entry of the subscribed
 * categories, it reads the start time, end time and category from the entry's raw JSON and hands
 * them to a GroupSpeechBackPager. It then feeds the pager the player position in seconds as
 * playback moves. The pager is created in onCreate, and calls that arrive before it exists are
 * ignored.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.pager.GroupSpeechBackPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class GroupSpeechBackDriver extends LiveBackBaseBll {
    private GroupSpeechBackPager groupSpeechBackPager;

    public GroupSpeechBackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo data, HashMap<String, Object> businessPlayParams) {
        super.onCreate(mVideoEntity, data, businessPlayParams);
        groupSpeechBackPager = new GroupSpeechBackPager(mContext, getLiveViewAction(), data, false, activity);
    }

    @Override
    public void onPlayerPositionChanged(long position) {
        // Integer division turns the position into whole seconds, so 65432 becomes 65. The pager
        // compares this value against the beginTime and endTime it was given.
        long c = position / 1000;
        if (groupSpeechBackPager != null) {
            groupSpeechBackPager.onPositionChanged(c);
        }
    }

    @Override
    public int[] getCategorys() {
        // These are the question categories this driver registers to receive in showQuestion.
        return new int[]{
                129,
                131
        };
    }

    @Override
    public void showQuestion(VideoQuestionEntity pushVideoQuestionEntity, VideoQuestionEntity videoQuestionEntity, LiveBackBll.ShowQuestion showQuestion) {
        super.showQuestion(pushVideoQuestionEntity, videoQuestionEntity, showQuestion);
        if (videoQuestionEntity == null) {
            return;
        }
        try {
            String orgDataStr = videoQuestionEntity.getOrgDataStr();
            JSONObject jsonObject = new JSONObject(orgDataStr);
            // Missing fields default to 0. The window is set before on(category), so the pager
            // already holds the times when it reacts.
            long beginTime = jsonObject.optLong("beginTime");
            long endTime = jsonObject.optLong("endTime");
            int category = jsonObject.optInt("category");
            if (groupSpeechBackPager != null) {
                groupSpeechBackPager.setMetaDataTime(beginTime, endTime);
                groupSpeechBackPager.on(category);
            }
        } catch (Exception e) {
            // Malformed or null raw data is printed and reported to LiveCrashReport instead of
            // stopping playback.
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    @Override
    public void onPositionChanged(long position) {
    }
}
