/*
 * Runs the experiment courseware during playback. showQuestion parses a category-108 question's
 * JSON into an NbExperimentEntity, records its end position, and posts a call that lazily builds
 * an NbCourseWareBll and opens the experiment with a true flag. onPositionChanged calls the same
 * method with false once playback reaches that end position. A mode change closes and drops the
 * NbCourseWareBll, so the next question builds a new one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.dirver;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.bll.NbCourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbExperimentEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import org.json.JSONObject;

public class NbCourseWareBackDriver extends LiveBackBaseBll {

    private NbCourseWareBll mNbcourseWareBll;
    private NbExperimentEntity currentQuestion;

    /**
     * End position read from the question's endTime. 0 means no stop is pending, and optInt also
     * yields 0 when the key is missing.
     */
    private long questionStopTime;

    public NbCourseWareBackDriver(Activity context, LiveBackBll mLiveBackBll) {
        super(context, mLiveBackBll);
    }


    @Override
    public void onPositionChanged(long position) {
        // Clearing the field before the call makes the stop fire once per question. If a mode
        // change has dropped the NbCourseWareBll, the stop is skipped but the field is still
        // cleared.
        if (questionStopTime > 0 && position >= questionStopTime) {
            questionStopTime = 0;
            if (mNbcourseWareBll != null) {
                mNbcourseWareBll.doNbExperiment(currentQuestion, false, "");
            }
        }
    }

    @Override
    public int[] getCategorys() {
        return new int[]{108};
    }

    @Override
    public void showQuestion(VideoQuestionEntity previousEntity, VideoQuestionEntity videoQuestionInfo, LiveBackBll.ShowQuestion showQuestion) {
        if (videoQuestionInfo != null) {

            currentQuestion = new NbExperimentEntity();
            try {
                String orgDataStr = videoQuestionInfo.getOrgDataStr();
                JSONObject orgDatajson = new JSONObject(orgDataStr);
                JSONObject propertiesJson = orgDatajson.getJSONObject("properties");
                questionStopTime = orgDatajson.optInt("endTime");
                int experiType = propertiesJson.optInt("experiType");
                int packageId = propertiesJson.optInt("packageId");
                String pageIds = propertiesJson.optString("pageIds");
                int coursewareId = propertiesJson.optInt("coursewareId");
                String interactId = propertiesJson.optString("interactionId");
                currentQuestion.setPackageId(packageId);
                currentQuestion.setExperitype(experiType);
                currentQuestion.setCoursewareId(coursewareId);
                currentQuestion.setInteractId(interactId);
                currentQuestion.setPageIds(pageIds);
                currentQuestion.setLiveId(liveGetInfo.getId());
                currentQuestion.setPlanSTime(liveGetInfo.getsTime());
                // The runnable reads the currentQuestion field when it runs, not when it is
                // posted, so a second showQuestion arriving before it runs changes what it opens.
                post(new Runnable() {
                    @Override
                    public void run() {
                        initNbCourseBll();
                        mNbcourseWareBll.doNbExperiment(currentQuestion, true, "liveback_show_question");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    private void initNbCourseBll() {
        if (mNbcourseWareBll == null) {
            mNbcourseWareBll = new NbCourseWareBll(mContext, getLiveViewAction(),
                    getmHttpManager(), liveGetInfo, getLiveHttpAction(), true);
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, String stuCouId) {
        super.onModeChange(oldMode, mode, stuCouId);
        // oldMode must be non-null here. Equal modes leave the experiment open. Nulling the field
        // after colseExperitment makes initNbCourseBll build a fresh instance for the next
        // question.
        if (!oldMode.equals(mode)) {
            LiveMainHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mNbcourseWareBll != null) {
                        mNbcourseWareBll.colseExperitment();
                        mNbcourseWareBll = null;
                    }
                }
            });
        }
    }


}
