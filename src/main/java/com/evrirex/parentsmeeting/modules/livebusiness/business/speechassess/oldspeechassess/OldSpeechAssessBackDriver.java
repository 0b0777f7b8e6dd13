/*
 * Drives speech assessment during ordinary playback. The playback framework calls showQuestion
 * when a question is reached. It filters the question, records the question's insert and end
 * times, converts it into a courseware page entity chosen by its category, and starts a fresh
 * OldSpeechAssessBll. Reaching the end time in onPositionChanged, onQuestionEnd, a new
 * showQuestion call or a real mode change each stops and destroys the current assessment.
 * videoQuestionEntity and questionStopTime together mark whether a question is active, and
 * assessBll holds at most one live assessment at a time.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.oldspeechassess;

import android.app.Activity;

import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.SpeechAssessLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.oldspeechassess.utils.TransformSpeechAssessUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;

import org.json.JSONObject;

/**
 * 口语测评[普通回放]
 *
 */
public class OldSpeechAssessBackDriver extends LiveBackBaseBll {

    /**
     * The single running assessment, or null; every teardown path destroys it before it is
     * replaced or dropped.
     */
    private OldSpeechAssessBll assessBll;
    /**
     * Created lazily on the first requestTestInfo call and reused after that.
     */
    private QuestionBusiness mBusiness;
    
    private String mInteractId;
    private long questionStartTime;
    private long questionStopTime;
    private int timeLimit = 0;

    public OldSpeechAssessBackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context,liveBackBll);
    }

    @Override
    public int[] getCategorys() {
        // The categories this driver registers for; the switch in showQuestion handles exactly
        // these three values.
        return new int[]{1, 1001, 2000};
    }

    @Override
    public void onPositionChanged(long time) {
        // A stop time of 0 means there is no active question end to watch; it is reset to 0 before
        // stopping so the stop runs once per question.
        if (questionStopTime > 0) {
            // For example, with a stop time of 120000 a reported position of 120500 stops the
            // assessment; earlier positions do nothing.
            if (time >= questionStopTime && videoQuestionEntity != null) {
                questionStopTime = 0;
                videoQuestionEntity = null;
                questionStop(null);
            }
        }
    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity videoQuestionEntity) {
        super.onQuestionEnd(videoQuestionEntity);
        // Only questions this driver accepted in showQuestion set the field, so questions it
        // skipped end without a stop.
        if (this.videoQuestionEntity != null) {
            questionStop(null);
            this.videoQuestionEntity = null;
        }
    }

    /**
     * The question currently being assessed, set only after every filter in showQuestion passes;
     * null when none is active.
     */
    private VideoQuestionEntity videoQuestionEntity;

    @Override
    public void showQuestion(VideoQuestionEntity videoQuestionEntity, VideoQuestionEntity curQuestionEntity, final LiveBackBll.ShowQuestion callback) {
        // Any previous assessment is torn down first, so a question that arrives before the last
        // one ends never leaves two running.
        if (this.videoQuestionEntity != null) {
            questionStop(null);
            this.videoQuestionEntity = null;
        }
        if (curQuestionEntity == null) {
            return;
        }
        // Accepts question type "4", or any type when the live info reports a group class.
        if (!("4".equals(curQuestionEntity.getvQuestionType())||is1v2GroupClass())){
            return;
        }
        // Questions that carry a non-empty roles list are left to other handlers; only role-free
        // questions continue.
        if (curQuestionEntity.getRoles() != null && !curQuestionEntity.getRoles().isEmpty()) {
            return;
        }
        this.videoQuestionEntity = curQuestionEntity;
        int vCategory = this.videoQuestionEntity.getvCategory();
        // These two times set the stop point for onPositionChanged and, through their difference,
        // the time limit in requestTestInfo.
        questionStartTime = curQuestionEntity.getvQuestionInsretTime();
        questionStopTime = curQuestionEntity.getvEndTime();
        switch (vCategory) {
            case 1:
                //老测评
                requestTestInfo(TransformSpeechAssessUtils.transformQuestionEntity(curQuestionEntity, liveGetInfo), false);
                break;
            case 1001:
                //新艺术老测评
                requestTestInfo(TransformSpeechAssessUtils.transformNewArtsQuestionEntity(curQuestionEntity, liveGetInfo), true);
                break;
            case 2000:
                // Category 2000 starts an assessment only when the package attribute is "7";
                // otherwise the question stays recorded but no assessment runs.
                if ("7".equals(curQuestionEntity.getPackageAttr())) {
                    requestTestInfo(TransformSpeechAssessUtils.transformNewArtsQuestionEntity(curQuestionEntity, liveGetInfo), true);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 发起测评
     */
    private void requestTestInfo(CourseWarePageResponseEntity entity, boolean isNewArts) {
        // A null or empty speech text on the first page aborts with a toast before any assessment
        // object is built.
        if (entity.getPageList().get(0).getSpeechContent() == null || XesStringUtils.isEmpty(entity.getPageList().get(0).getSpeechContent())) {
            XesToastUtils.showToast("服务端返回的测试文本是空");
            return;
        }
        if (mBusiness == null) {
            mBusiness = new QuestionBusiness(getLiveHttpAction());
        }
        // The limit is end minus insert time, in the same units as both values; for example, 90000
        // minus 60000 gives 30000.
        timeLimit= (int) (questionStopTime-questionStartTime);
        // The old assessment is destroyed before the new one is created, so its resources are
        // released first.
        if (assessBll != null) {
            assessBll.onDestroy();
        }
        assessBll = new OldSpeechAssessBll(mContext, liveGetInfo, getLiveViewAction(), getmHttpManager(), isNewArts);
        assessBll.startRequestAssess(entity,timeLimit);
    }

    /**
     * Stops the engine with stopRequestAssess(true), destroys and clears assessBll so repeat calls
     * do nothing, and logs the end only when an assessment existed.
     */
    private void questionStop(JSONObject jsonObject) {
        if (assessBll != null) {
            assessBll.stopRequestAssess(true);
            assessBll.onDestroy();
            assessBll = null;
            SpeechAssessLog.end(mContext, mInteractId);
        }
    }

    private boolean is1v2GroupClass() {
        return liveGetInfo != null && liveGetInfo.isGroupClass();
    }


    @Override
    public void onModeChange(String oldMode, String nowMode, String templateType) {
        super.onModeChange(oldMode, nowMode, templateType);
        // Only an actual switch between different modes tears the assessment down; oldMode must
        // not be null.
        if (!oldMode.equals(nowMode)) {
            if (assessBll != null) {
                assessBll.stopRequestAssess(true);
                assessBll.onDestroy();
                assessBll = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Destroys any running assessment before the base class cleans up.
        if (assessBll != null) {
            assessBll.onDestroy();
        }
        super.onDestroy();
    }
}
