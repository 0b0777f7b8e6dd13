/*
 * Runs a recorded-speech question during playback (the upload entity is marked with isPlayback 1).
 * showQuestion reads the question's JSON "properties" and the plugin's properties into fields. It
 * then takes one of three paths: start recording, offer a dialog to answer again, or show an
 * upload-in-progress notice. Starting a recording builds an UploadVideoEntity and a
 * SuperSpeakerBridge that calls back into this object, shows the animation, and after two seconds
 * opens the camera and stops the video. The dialog callbacks reuse the fields that showQuestion
 * filled, so showQuestion must run first. The activity lifecycle methods pause or resume the
 * bridge's video and cancel a pending delayed step.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.config.SuperSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.entity.UploadVideoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.http.SuperSpeechHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.utils.StorageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.utils.SuperSpeakerUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveBusinessHalfBofyTransAnim;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperSpeakerBackBll extends BusinessBaseBll implements ISuperSpeakerContract.ICameraPresenter,
        ISuperSpeechRecordStart {


    protected Logger logger = LiveLoggerFactory.getLogger(this.getClass().getSimpleName());

    private String mInteractionId;//互动题Id
    private int mPackageId;//当前的视频id
    private String mPageIds;//PageId
    private String mSpeechSubmitUrl;//微测Url
    /**
     * Filled from the plugin's reportOpenCamera property; sendSuperSpeakerCameraStatus posts to
     * this address.
     */
    private String mReportOpenCameraUrl;
    private String mCourseWareId;//coursewareId
    private int mGold;//金币


    private String mTipContent;//题目内容
    private String mScoreWeight;//成绩权重
    private String mBaseScore;//基础分数


    /**
     * Read from the question's timeLimit and handed, with maxTime, to performShowRecordCamera once
     * the two-second delay ends; the delayed callback reads the field at that moment.
     */
    private int mTimeLimit;
    /**
     * Created on the first recording start; holds the delayed camera subscriptions so
     * onActivityDestroy can cancel them.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Null until the first recording starts and replaced on each start, which is why the lifecycle
     * methods check it.
     */
    private SuperSpeakerBridge superSpeakerBridge;
    /**
     * The second argument of showQuestion; its end time is where seekToEnd jumps from either
     * dialog.
     */
    private VideoQuestionEntity questionEntity;
    /**
     * One field shared by both dialogs; performLoadOver cancels whatever it holds before building
     * a new one.
     */
    private ConfirmAlertDialog alertDialog;
    /**
     * Parsed from the plugin's maxVideoTime; it is 0 when that value is empty and keeps its
     * previous value if parsing fails.
     */
    private int maxTime = 0;
    private LogToFile mLogToFile;
    public LiveGetInfo mGetInfo;
    private LiveHttpAction mLiveHttpAction;
    /**
     * May be null; every use here checks it first.
     */
    private VideoAction mVideoAction;
    private ISuperSpeakerContract.ITeacherPopListener mTeacherPopListener;
    /**
     * Built on first use by getHttpManager.
     */
    private SuperSpeechHttpManager mSpeechHttpManager;
    protected LiveAndBackDebug mLiveAndBackDebug;

    /**
     * Only stores its collaborators and opens a log file tagged with the class name; nothing runs
     * until showQuestion.
     */
    public SuperSpeakerBackBll(Context context, LiveAndBackDebug liveAndBackDebug, LiveViewAction liveViewAction,
                               LiveGetInfo getInfo, LiveHttpAction liveHttpAction, VideoAction videoAction,
                               ISuperSpeakerContract.ITeacherPopListener teacherPopListener) {
        super(context, liveViewAction, getInfo);
        mLogToFile = new LogToFile(context, "SuperSpeakerBackBll");
        mGetInfo = getInfo;
        mLiveHttpAction = liveHttpAction;
        mVideoAction = videoAction;
        mLiveAndBackDebug = liveAndBackDebug;
        mTeacherPopListener = teacherPopListener;
    }


    /**
     * Needs questionEntity's orgDataStr to be JSON holding a "properties" object; otherwise it
     * reports the exception and returns, leaving the fields from any earlier call.
     */
    public void showQuestion(final VideoQuestionEntity videoLiveQuestionEntity,
                             VideoQuestionEntity questionEntity,
                             LiveBackBll.ShowQuestion showQuestion,
                             LivePlugin livePlugin) {

        this.questionEntity = questionEntity;
        JSONObject jsonObject = null;
        String orgData = this.questionEntity.getOrgDataStr();
        try {
            jsonObject = new JSONObject(orgData).getJSONObject("properties");
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
        }

        // Null here means the JSON failed to parse, so no dialog or recording follows.
        if (jsonObject == null) {
            return;
        }
        // The opt getters return an empty string or 0 for missing keys, so an absent id does not
        // throw.
        mInteractionId = jsonObject.optString("interactionId");//互动题Id
        mPackageId = jsonObject.optInt("packageId");//当前的视频id
        mPageIds = jsonObject.optString("pageIds");//PageId
        mCourseWareId = jsonObject.optString("coursewareId");//coursewareId
        mGold = jsonObject.optInt("gold");
        mTimeLimit = jsonObject.optInt("timeLimit");
        // A value of 1 goes straight to the answer-again dialog, without checking local storage.
        int is_submit = jsonObject.optInt("isSubmit");

        // Without plugin properties nothing more happens: no log, no dialog and no recording.
        if (livePlugin != null && livePlugin.properties != null) {
            mSpeechSubmitUrl = livePlugin.properties.get("speechSubmit");//微测Url
            mReportOpenCameraUrl = livePlugin.properties.get("reportOpenCamera");//打开摄像头通知地址
            mTipContent = livePlugin.properties.get("tipContent");//题目内容
            String maxVideoTime = livePlugin.properties.get("maxVideoTime");//最长录制时长
            mScoreWeight = livePlugin.properties.get("scoreWeight");//成绩权重
            mBaseScore = livePlugin.properties.get("baseScore");//基础分数

            try {
                // Example: null or "" becomes "0" and gives 0; "60" gives 60; "60s" throws and is
                // reported, so maxTime keeps its old value.
                maxTime = Integer.parseInt(TextUtils.isEmpty(maxVideoTime) ? "0" : maxVideoTime);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
            }

            addLog(is_submit + "");
            SuperSpeechLog.snoStart(mLiveAndBackDebug, mInteractionId, false, true);

            if (is_submit == 1) {
                addLog("isSubmit == 1");
                performLoadOver();
            } else {
                // The local record is keyed by the plan id and by the courseware id joined with
                // the package id, e.g. courseware "cw" and package 12 give "cw12".
                final int loadSuccess = StorageUtils.getStorageSPValue(mGetInfo.getId(),
                        mCourseWareId + mPackageId);

                // A stored 0 starts a first recording.
                if (loadSuccess == 0) {
                    addLog("isSubmit == 0");
                    performStartRecord(mSpeechSubmitUrl, mInteractionId, mScoreWeight, mBaseScore, mPackageId,
                            mPageIds, mCourseWareId, mTipContent, maxTime, false);
                } else if (loadSuccess == 2) {
                    // A stored 2 shows the same dialog as isSubmit 1.
                    addLog("isSubmit == 2");
                    performLoadOver();
                } else {
                    // Any other stored value: if the upload service's list holds the current video
                    // path, show the upload notice; otherwise record again.
                    List<String> uploadingList = RecordAndUploadService.getUploadingList();
                    String videoPath = StorageUtils.getVideoPath();

                    if (uploadingList.contains(videoPath)) {
                        addLog("is_uploading");
                        performShowInLoad();
                    } else {
                        addLog("isSubmit == 0");
                        performStartRecord(mSpeechSubmitUrl, mInteractionId, mScoreWeight, mBaseScore,
                                mPackageId, mPageIds, mCourseWareId, mTipContent, maxTime, false);
                    }
                }

            }

        }
    }

    /**
     * 直接结束显示题目
     *
     * @param videoLiveQuestionEntity
     */
    private void seekToEnd(VideoQuestionEntity videoLiveQuestionEntity) {
        // The end time is scaled by 1000 (e.g. 90 becomes 90000), and both the player and its
        // stored position move past the question.
        if (mVideoAction != null) {
            mVideoAction.seekTo(videoLiveQuestionEntity.getvEndTime() * 1000);
            mVideoAction.putCurrentPos(videoLiveQuestionEntity.getvEndTime() * 1000);
        }
    }

    /**
     * 开始录制
     */
    private void performStartRecord(final String speechSubmitUrl, final String interactionId,
                                    final String scoreWeight, final String baseScore,
                                    int packageId, String pageIds, final String courseWareId,
                                    String tipContent, final int maxTime, final boolean isSubmitAgain) {

        // Collects the ids the upload needs; the plan, team and class ids and stuCouId must be
        // numeric strings, because parseInt and parseLong throw otherwise.
        UploadVideoEntity entity = new UploadVideoEntity();

        entity.setInteractionId(interactionId);
        entity.setPlanId(Integer.parseInt(mGetInfo.getId()));
        entity.setBizId(mGetInfo.getBizId());
        entity.setTeamId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getTeamId()));
        entity.setSourceId(1);
        entity.setClassId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
        entity.setStuCouId(Long.parseLong(mGetInfo.getStuCouId()));
        entity.setIsPlayback(1);
        entity.setGrade(mGetInfo.getGrade());
        entity.setScoreWeights(scoreWeight);
        entity.setBaseScore(baseScore);
        entity.setPackageId(packageId);
        entity.setPageIds(pageIds);

        // This object is passed twice, so calls the bridge makes through either reference come
        // back to the methods of this class.
        superSpeakerBridge = new SuperSpeakerBridge(mContext, mLiveAndBackDebug, SuperSpeakerBackBll.this,
                this, mViewManager,
                mGetInfo, courseWareId, pageIds, "1",
                speechSubmitUrl, tipContent, entity, mGold, mTeacherPopListener);

        // showAnima runs when the chain is subscribed, which subscribeOn moves onto the main
        // thread; delay then holds the camera step back two seconds.
        Disposable delay = Observable.just(0L).doOnNext(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                showAnima();
            }
        }).delay(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // observeOn brings this back to the main thread, where the camera opens
                        // with the current limits and then playback stops.
                        superSpeakerBridge.performShowRecordCamera(mTimeLimit, maxTime, isSubmitAgain);

                        stopLiveVideo();
                    }
                });

        // If onActivityDestroy has already disposed the container, RxJava disposes the newly added
        // subscription at once.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(delay);
    }


    /**
     * 已经录制过的提醒
     */
    private void performLoadOver() {
        // Closes any dialog still held before a new one replaces it.
        if (alertDialog != null) {
            alertDialog.cancelDialog();
        }

        alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false,
                2);

        alertDialog.initInfo("再次作答超级演讲秀", "多次练习可以更熟练哦");
        alertDialog.setVerifyShowText("确定");
        alertDialog.setCancelShowText("取消");
        // Confirm records again with isSubmitAgain true, then seeks past the question and stops
        // the video at once, ahead of the delayed camera step.
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performStartRecord(mSpeechSubmitUrl, mInteractionId, mScoreWeight, mBaseScore, mPackageId,
                        mPageIds, mCourseWareId,
                        mTipContent, maxTime, true);

                seekToEnd(questionEntity);
                stopLiveVideo();
            }
        });
        // Cancel only seeks past the question and closes the dialog.
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekToEnd(questionEntity);
                alertDialog.cancelDialog();
            }
        });
        alertDialog.showDialog();
    }

    /**
     * 正在上传中展示
     */
    private void performShowInLoad() {
        // Shows a notice with no button listeners and seeks past the question straight away, so
        // playback goes on behind it.
        alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false,
                3);

        alertDialog.initInfo(mContext.getString(R.string.super_speaker_back_upload_in_background));
        alertDialog.showDialog();

        seekToEnd(questionEntity);
    }

    @Override
    @Deprecated
    public void uploadSucess(String interactionId, String videoPath, final String tipContent) {

    }

    /**
     * Checks by class name, through SuperSpeakerUtils, whether RecordAndUploadService is running.
     */
    private boolean isServiceAlive() {
        return SuperSpeakerUtils.isServiceExisted(mContext,
                RecordAndUploadService.class.getName());
    }

    /**
     * 视频在直播间，打开摄像头之后
     *
     * @param path
     * @param uri
     */
    @Override
    public void submitSpeechShow(String path, String uri) {

    }

    /**
     * 直播间打开摄像头之后，通知服务端
     */

    @Override
    public void sendSuperSpeakerCameraStatus() {

        // Posts the interaction id, plan id and class id to the plugin's report address; only
        // success is handled, by a log line.
        getHttpManager().sendSuperSpeakerCameraStatus(mReportOpenCameraUrl, mInteractionId,
                mGetInfo.getId(),
                mGetInfo.getStudentLiveInfo().getClassId(),
                new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        logger.i("摄像头状态上传成功");
                    }
                });
    }

    /**
     * Builds one manager over mLiveHttpAction and reuses it for later requests.
     */
    private SuperSpeechHttpManager getHttpManager() {
        if (mSpeechHttpManager == null) {
            mSpeechHttpManager = new SuperSpeechHttpManager(mLiveHttpAction);
        }
        return mSpeechHttpManager;
    }

    /**
     * 打开摄像头布局动画
     */
    @Override
    public void showAnima() {

        // Builds a new animation on each call; the cast needs mContext to be an Activity, and the
        // mode comes from mGetInfo.
        LiveBusinessHalfBofyTransAnim anim = new LiveBusinessHalfBofyTransAnim((Activity) mContext, mGetInfo);
        anim.onModeChange(mGetInfo.getMode(), true);
    }


    /**
     * 停止视频
     */
    @Override
    public void stopLiveVideo() {
        if (mVideoAction == null) {
            return;
        }
        mVideoAction.stopLiveVideo();
    }

    /**
     * 开始视频
     */
    @Override
    public void startLiveVideo() {
        if (mVideoAction == null) {
            return;
        }
        mVideoAction.startLiveVideo();
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();

        if (superSpeakerBridge != null) {
            superSpeakerBridge.pauseVideo();
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();

        // Disposing also cancels a camera step still waiting out its two-second delay.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }

    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();

        // Does nothing if no recording has started yet.
        if (superSpeakerBridge == null) {
            return;
        }
        superSpeakerBridge.resumeVideo();
    }

    /**
     * 是否结束录制
     */
    @Override
    public void stopRecord() {

    }

    /**
     * The bridge's recording-start callback stops playback, the same call made after the delay.
     */
    @Override
    public void onRecordStart() {
        stopLiveVideo();
    }

    /**
     * 打日志
     */
    private void addLog(String log) {
        // The constructor always sets mLogToFile, so this guard only matters if it is cleared
        // later.
        if (mLogToFile == null) {
            return;
        }
        mLogToFile.i(log);
    }

    @Override
    public void onRtcStop() {

    }
}
