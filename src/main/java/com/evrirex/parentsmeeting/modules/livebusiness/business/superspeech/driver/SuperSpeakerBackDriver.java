/*
 * Connects playback of a recorded lesson to SuperSpeakerBackBll for questions of category 133.
 * onCreate builds the bll once and hands it this driver both as its VideoAction and as its pop
 * listener. The VideoAction methods below are therefore the bll's controls over the player, the
 * video view and the media controller. showQuestion records the question and its end time, fetches
 * the media controller on first use and forwards the question together with plugin 186.
 * startLiveVideo resumes playback and saves the question's end time as the stored resume position.
 * Lifecycle calls reach the bll only after it has been created.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.driver;

import android.app.Activity;
import android.view.View;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.ISuperSpeakerContract;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.SuperSpeakerBackBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.VideoAction;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LivebackMediaCtr;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.util.DoPSVideoHandle;

import java.util.HashMap;

public class SuperSpeakerBackDriver extends LiveBackBaseBll implements VideoAction, ISuperSpeakerContract.ITeacherPopListener {
    /**
     * This is the middle part of the resume-position key built in putCurrentPos: video path +
     * "LiveBack" + ".last".
     */
    private final String mShareKey = "LiveBack";
    private VideoQuestionEntity mVideoQuestionEntity;
    /**
     * This holds the current question's end time; it is set in showQuestion and reset to 0 once
     * playback reaches it.
     */
    private long questionStopTime;
    private LivebackMediaCtr mLivebackMediaCtr;
    private SuperSpeakerBackBll mSuperSpeakerBackBll;

    public SuperSpeakerBackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo getInfo, HashMap<String, Object> data) {
        super.onCreate(mVideoEntity, getInfo, data);
        // The null check means repeated onCreate calls reuse the first bll and its captured
        // getInfo.
        if (mSuperSpeakerBackBll == null) {
            mSuperSpeakerBackBll = new SuperSpeakerBackBll(mContext, contextLiveAndBackDebug, getLiveViewAction(), getInfo, getLiveHttpAction(), this, this);
        }
    }

    @Override
    public void onPositionChanged(long currentPosition) {
        super.onPositionChanged(currentPosition);
        if (questionStopTime > 0) {
            // For example, with an end time of 300, position 299 keeps the value and position 300
            // clears it to 0.
            if (currentPosition >= questionStopTime) {
                questionStopTime = 0;
            }
        }
    }

    @Override
    public int[] getCategorys() {
        // Registers only category 133, so showQuestion is reached only for that question type.
        return new int[]{133};
    }

    @Override
    public void showQuestion(VideoQuestionEntity currentPosition, VideoQuestionEntity question, LiveBackBll.ShowQuestion scence) {
        super.showQuestion(currentPosition, question, scence);
        // A null question returns after the super call and leaves the previous question and end
        // time in place.
        if (question == null) {
            return;
        }
        mVideoQuestionEntity = question;
        questionStopTime = mVideoQuestionEntity.getvEndTime();
        // Plugin 186 may be null; it is passed on unchecked.
        LivePlugin livePlugin = liveGetInfo.getLivePluginByModuleId(186);
        // The controller is fetched lazily, so until the first question arrives, start, stop and
        // removeGesture skip it.
        if (mLivebackMediaCtr == null) {
            mLivebackMediaCtr = getInstance(LivebackMediaCtr.class);
        }
        mSuperSpeakerBackBll.showQuestion(currentPosition, question, scence, livePlugin);
    }

    @Override
    public void onNoSubmit() {

    }

    @Override
    public void seekTo(long mPosition) {
        // This seeks the shared player directly, with no check against the question's time range.
        liveBackBll.getvPlayer().seekTo(mPosition);
    }

    @Override
    public void startLiveVideo() {
        // startLiveVideo undoes stopLiveVideo: it shows the view, starts the player and re-enables
        // the controller and its gestures.
        View videoView = this.activity.findViewById(R.id.vv_course_video_video);
        if (videoView != null) {
            videoView.setVisibility(View.VISIBLE);
        }
        //视频播放
        liveBackBll.getvPlayer().start();
        if (mLivebackMediaCtr != null) {
            mLivebackMediaCtr.show();
            mLivebackMediaCtr.setGestureEnable(true);
        }
        // showQuestion must have run first, because this reads mVideoQuestionEntity without a null
        // check.
        long start = mVideoQuestionEntity.getvEndTime();
        // The end time is scaled by 1000 before it is stored, e.g. 125 is saved as 125000.
        putCurrentPos(start * 1000);
    }

    @Override
    public void stopLiveVideo() {
        View videoView = this.activity.findViewById(R.id.vv_course_video_video);
        if (videoView != null) {
            // INVISIBLE hides the video but keeps its layout space, so the layout does not shift
            // while the task is shown.
            videoView.setVisibility(View.INVISIBLE);
        }
        //视频不播放
        liveBackBll.getvPlayer().pause();
        if (mLivebackMediaCtr != null) {
            mLivebackMediaCtr.hide();
            mLivebackMediaCtr.setGestureEnable(false);
        }
    }

    @Override
    public void removeGesture() {
        if (mLivebackMediaCtr != null) {
            mLivebackMediaCtr.hide();
            mLivebackMediaCtr.setGestureEnable(false);
        }
    }

    @Override
    public void putCurrentPos(long postion) {
        String videoPath = mVideoEntity.getVideoPath();
        // Network paths are first mapped through DoPSVideoHandle, so the key is built from the
        // mapped path rather than the URL.
        if (videoPath.contains("http") || videoPath.contains("https")) {
            videoPath = DoPSVideoHandle.getPSVideoPath(videoPath);
        }
        // The key is formed by plain concatenation, e.g. "/v/a.mp4" gives "/v/a.mp4LiveBack.last".
        mShareDataManager.put(videoPath + mShareKey + ".last", postion, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroy, resume and stop are forwarded only after onCreate has built the bll.
        if (mSuperSpeakerBackBll != null) {
            mSuperSpeakerBackBll.onActivityDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSuperSpeakerBackBll != null) {
            mSuperSpeakerBackBll.onActivityResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mSuperSpeakerBackBll != null) {
            mSuperSpeakerBackBll.onActivityStop();
        }
    }
}
