/*
 * Runs the nb experiment courseware while a recorded lesson plays back. For a category 8 question,
 * showQuestion creates an OldNbCourseWareBll on first use, builds an experiment entity from the
 * question and lesson info, and opens it. onPositionChanged then watches the playback position and
 * closes the experiment once the position reaches the question's end time. questionStopTime and
 * currentNbQuestion carry the state between these two callbacks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.oldnbh5courseware.business;

import android.app.Activity;
import android.view.View;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.bll.NbCourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbExperimentEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.HashMap;

/**
 *
 * 回放哪吒实验课bll层
 */
public class NBH5PlayBackBll extends LiveBackBaseBll {

    //题目结束时间
    private long questionStopTime;
    /**
     * The experiment opened most recently. onPositionChanged hands it back to the courseware logic
     * so the matching experiment is closed.
     */
    private NbExperimentEntity currentNbQuestion;
    /**
     * Created on the first category 8 question and kept for the rest of playback. It is built with
     * the playback flag set to true.
     */
    private NbCourseWareBll mNbcourseWareBll;


    /**
     * 哪吒互动课件
     *
     * @param mContext
     */
    public NBH5PlayBackBll(Activity mContext, LiveBackBll liveBackBll) {
        super(mContext, liveBackBll);


    }


    @Override
    public void showQuestion(VideoQuestionEntity lastEntity, VideoQuestionEntity videoQuestionLiveEntity,
                             LiveBackBll.ShowQuestion showQuestion) {
        // The root view is made visible for every question passed in, even one that fails the
        // category check below.
        mRootView.setVisibility(View.VISIBLE);

        if (videoQuestionLiveEntity.getvCategory() == 8) {
            if (mNbcourseWareBll == null) {
                mNbcourseWareBll = new OldNbCourseWareBll(mContext, getLiveViewAction(), getmHttpManager(),
                        liveGetInfo, getLiveHttpAction(), true);
            }

            // Storing the end time arms the close check in onPositionChanged. A value of 0 means
            // no close is pending.
            questionStopTime = videoQuestionLiveEntity.getvEndTime();
            // A fresh entity is built for each question. Type 1 makes the courseware logic create
            // the free-experiment pager, and the interact id lets it ignore a second open of the
            // same question.
            currentNbQuestion = new NbExperimentEntity();
            currentNbQuestion.setExperitype(1);
            currentNbQuestion.setInteractId(videoQuestionLiveEntity.getvQuestionID());
            currentNbQuestion.setLiveId(liveGetInfo.getId());
            currentNbQuestion.setPlanSTime(liveGetInfo.getsTime());
            currentNbQuestion.setExperimentUrl(videoQuestionLiveEntity.getH5Play_url());


            mNbcourseWareBll.doNbExperiment(currentNbQuestion, true, "liveback_show_question");
        }


    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity videoQuestionLiveEntity) {
    }

    @Override
    public void onModeChange(String mode, String modeType, String oldMode) {

        super.onModeChange(mode, modeType, oldMode);
    }

    @Override
    public void onPositionChanged(long position) {
        // The close fires once per question because questionStopTime is reset to 0. With an end
        // time of 120000, positions 119500, 120200 and 121000 trigger only at 120200.
        if (questionStopTime > 0 && position >= questionStopTime) {
            questionStopTime = 0;
            if (mNbcourseWareBll != null) {
                mNbcourseWareBll.doNbExperiment(currentNbQuestion, false, "");
            }

        }
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity videoLivePlayBackEntity, LiveGetInfo livePlayBackGetInfo, HashMap<String, Object> data) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public int[] getCategorys() {
        // Category 8 is the only category this class reports, matching the check in showQuestion.
        return new int[]{8};
    }


    /**
     * 类型为31的图文，判断是否是哪吒训练
     *
     * @param videoQuestionLiveEntity
     * @return
     */
    private boolean isNbAddExperiment(VideoQuestionEntity videoQuestionLiveEntity) {
        // A null entity gives false rather than throwing.
        return videoQuestionLiveEntity != null && videoQuestionLiveEntity.getvCategory() == 31;
    }


}
