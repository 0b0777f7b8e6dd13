/*
 * Drives the super-speech recording feature inside a live lesson. performShowRecordCamera builds
 * an UploadVideoEntity from the room's DataStorage and the constructor's settings and hands it to
 * a new SuperSpeakerBridge, which calls back through the ICameraPresenter and
 * ISuperSpeechRecordStart methods here. When recording starts the live player is muted; when it
 * stops, by stopRecord or a mode change, the bridge stops on the calling thread and is removed on
 * the main thread, then live audio is restored and, in 3v3 or 1v6 patterns, CameraControl is told
 * again. Activity resume and stop go to the bridge, and destroy disposes pending stop sequences.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.bll;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.UiThread;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.entity.UploadVideoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.http.SuperSpeechHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ISuperSpeakerContract;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ISuperSpeechRecordStart;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ISuperSpeechViewListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.pager.SuperSpeakerBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.service.RecordAndUploadService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.utils.SuperSpeakerUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveBusinessHalfBofyTransAnim;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.CameraControl;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * 超级演说家
 */
public class SuperSpeakerBll extends BusinessBaseBll implements ISuperSpeakerContract.ICameraPresenter, ISuperSpeechRecordStart {
    
    /**
     * The current recording UI; null until the first performShowRecordCamera, then replaced on
     * each call not blocked by a view already showing.
     */
    public SuperSpeakerBridge      superSpeakerBridge;
    public  Context mContext;
    protected       Logger                    logger               = LiveLoggerFactory.getLogger(getClass().getSimpleName());
    private static  String                    TAG                  = "SuperSpeech_Bll";
    private int mGold;
    private DataStorage mDataStorage;
    private DLLogger mDLLogger;
    private DLLoggerToDebug mDLLoggerToDebug;
    private ISuperSpeechViewListener mSpeechViewListener;
    /** 回放中为"1" */
    private String mIsBack;
    /** 提交接口地址 */
    private String   mSpeechSubmitUrl;
    /** 上传摄像头状态地址 */
    private String                            mReportOpenCameraUrl;
    /** 分数规则 */
    private String                            mScoreWeights;
    /** 基础分数 */
    private String                            mBaseScore;
    /** 最大录制时长 */
    private int                               mMaxTime;
    /** 弹框配置内容 */
    private String                            mTipContent;
    /**
     * Holds the stop-and-return sequences of stopRecordAndGoLive; disposing it in
     * onActivityDestroy drops a main-thread step that has not run yet.
     */
    private CompositeDisposable               compositeDisposable  = new CompositeDisposable();
    private BasePlayerFragment                videoFragment;
    protected LiveBll2                        mLiveBll;
    private LogToFile                         mLogToFile;
    /** 摄像头状态上传返回时间戳 */
    private long mTimestamp;
    private SuperSpeechHttpManager mSpeechHttpManager;
    private String mInteractionId;
    private LiveHttpManager mLiveHttpManager;
    
    /**
     * Only stores its arguments; isBack is kept as "1" or "0" because that string goes to the
     * bridge and initUploadVideoEntity compares against "1". DataStorage is first read when a
     * recording is shown.
     */
    public SuperSpeakerBll(Context mContext, ISuperSpeechViewListener listener, DLLogger dlLogger, DLLoggerToDebug dlLoggerToDebug,
                           DataStorage dataStorage, String speechUrl, String reportCameraStatus,
                           String scoreWeights, String baseScore, int mMaxTime, String mTipContent,
                           LiveHttpManager liveHttpManager, boolean isBack) {
        super(mContext, null, null);
        this.mLogToFile = new LogToFile(mContext, TAG);
        this.mSpeechViewListener = listener;
        this.mDLLogger = dlLogger;
        this.mDLLoggerToDebug = dlLoggerToDebug;
        this.mDataStorage = dataStorage;
        this.mIsBack = isBack ? "1" : "0";
        this.mSpeechSubmitUrl = speechUrl;
        this.mReportOpenCameraUrl = reportCameraStatus;
        this.mScoreWeights = scoreWeights;
        this.mBaseScore = baseScore;
        this.mMaxTime = mMaxTime;
        this.mTipContent = mTipContent;
        this.mContext = mContext;
        this.mLiveHttpManager = liveHttpManager;
    }
    
    @Override
    public void showAnim() {
        // mContext must be an Activity here; any other Context makes the cast throw
        // ClassCastException.
        LiveBusinessHalfBofyTransAnim halfBofyTransAnim = new LiveBusinessHalfBofyTransAnim((Activity) mContext, null);
        halfBofyTransAnim.onModeChange(mDataStorage.getRoomData().getMode(), true);
    }
    
    @Override
    public void stopLiveVideo() {
        // Only sets the player's volume to 0; playback itself is not touched here.
        openVolume(false);
    }
    
    @Override
    public void startLiveVideo() {
        // setRtc(true) passes false to CameraControl, the inverse of onRtcStop's setRtc(false).
        setRtc(true);
        openVolume(true);
    }
    
    private void openVolume(boolean open) {
        // The player fragment is looked up through ProxUtil on first use and cached; if none is
        // found the call does nothing and the lookup is retried next time.
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            if (open) {
                videoFragment.setVolume(1.0f, 1.0f, null);
            } else {
                videoFragment.setVolume(0, 0, null);
            }
            mLogToFile.d("openVolume(" + open + ")");
        }
    }
    
    private boolean isServiceAlive() {
        return SuperSpeakerUtils.isServiceExisted(mContext, RecordAndUploadService.class.getName());
    }
    
    
    @Override
    @Deprecated
    public void uploadSucess(String interactionId, String questionId, String timeStamp) {
    
    }
    
    @UiThread
    public void performShowRecordCamera(int countdown, int recordDuration, String interactionId, String
            desTitle, int gold, int packageId, String conId, boolean isSubmitAgain) {
        try {
            final SuperSpeakerBridge speakerBridge = superSpeakerBridge;
            // A second show request while the bridge's view is still attached is ignored, so the
            // running recording keeps its interaction id and gold.
            if (speakerBridge != null && superSpeakerBridge.containsView()) {
                return;
            }
            // mInteractionId must be set before initUploadVideoEntity, which copies it into the
            // entity.
            mInteractionId = interactionId;
            mGold = gold;
            // parseInt on the plan id and parseLong on stuCouId throw NumberFormatException for
            // non-numeric values; the catch below then logs and reports it, no bridge is created,
            // but mInteractionId and mGold are already updated.
            UploadVideoEntity entity = initUploadVideoEntity(packageId, conId);
            mLogToFile.d(entity.toString());
            superSpeakerBridge = new SuperSpeakerBridge(mContext, mDLLogger, mDLLoggerToDebug, mDataStorage, mLiveHttpManager, mSpeechViewListener, this, this,
                    mDataStorage.getPlanInfo().getId(), desTitle, conId, mIsBack, mSpeechSubmitUrl, mTipContent, entity, mGold);
            
            // The requested duration is capped by the configured maximum: recordDuration 90 with
            // mMaxTime 60 records for 60, while 45 stays 45.
            superSpeakerBridge.performShowRecordCamera(countdown, Math.min(recordDuration, mMaxTime), isSubmitAgain);
        } catch (Exception e) {
            // Failures are logged to file and reported as a caught crash, never rethrown to the
            // caller.
            e.printStackTrace();
            mLogToFile.e("performShowRecordCamera_Exception", e);
            LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
        }
    }
    
    private UploadVideoEntity initUploadVideoEntity(int packageId, String conId) {
        UploadVideoEntity entity = new UploadVideoEntity();
        entity.setInteractionId(mInteractionId);
        entity.setPlanId(Integer.parseInt(mDataStorage.getPlanInfo().getId()));
        entity.setBizId(mDataStorage.getPlanInfo().getBizId());
        entity.setTeamId(mDataStorage.getCourseInfo().getTeamId());
        // sourceId is fixed at 1, and isPlayback is 1 only when mIsBack is "1".
        entity.setSourceId(1);
        entity.setClassId(mDataStorage.getCourseInfo().getClassId());
        entity.setStuCouId(Long.parseLong(mDataStorage.getPlanInfo().getStuCouId()));
        entity.setIsPlayback("1".equals(mIsBack) ? 1 : 0);
        entity.setGrade(mDataStorage.getPlanInfo().getGrade());
        entity.setScoreWeights(mScoreWeights);
        entity.setBaseScore(mBaseScore);
        entity.setPackageId(packageId);
        entity.setPageIds(conId);
        return entity;
    }
    
    public void setRtc(boolean isOpen) {
        // Only 3v3 and 1v6 patterns touch CameraControl, and the flag sent is the inverse of
        // isOpen; in other patterns nothing happens.
        if (isRTCBusiness()) {
            CameraControl.getInstance().setStartCamera("SuperSpeech", !isOpen);
        }
    }
    
    private boolean isRTCBusiness() {
        // Returns false while mDataStorage is null, so setRtc then does nothing.
        return mDataStorage != null && (LiveVideoConfig.is3v3(mDataStorage.getPlanInfo().getPattern())
                || LiveVideoConfig.is1v6(mDataStorage.getPlanInfo().getPattern()));
    }
    
    @Override
    public void submitSpeechShow(String isForce, String videoDuration) {
    
    }
    
    @Override
    public void sendSuperSpeakerCameraStatus() {
        mLogToFile.d("sendSuperSpeakerCameraStatus");
        // Reports the camera state for the current mInteractionId; only success is handled here,
        // and its answer is kept in mTimestamp.
        getHttpManager().sendSuperSpeakerCameraStatus(mReportOpenCameraUrl, mInteractionId, mDataStorage.getPlanInfo().getId(), mDataStorage.getCourseInfo().getClassId(), new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                try {
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    // optInt yields 0 when timestamp is missing; a body that is not a JSONObject
                    // makes the cast throw, which is reported while the success log lines below
                    // still run.
                    mTimestamp = jsonObject.optInt("timestamp");
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
                }
                mLogToFile.d("sendSuperSpeakerCameraStatus_success");
                SuperSpeakerBll.this.logger.i("摄像头状态上传成功");
            }
        });
    }
    
    private SuperSpeechHttpManager getHttpManager() {
        // Created from mLiveHttpManager on first use and reused afterwards.
        if (mSpeechHttpManager == null) {
            mSpeechHttpManager = new SuperSpeechHttpManager(mLiveHttpManager);
        }
        return mSpeechHttpManager;
    }
    
    @Override
    public void stopRecord() {
        stopRecordAndGoLive(true);
    }
    
    public void sendNoticeToMain(JSONObject obj) {
        // The notice is dropped while mLiveBll is null.
        if (mLiveBll != null) {
            mLiveBll.sendNoticeToMain(obj);
        }
    }
    
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // Copied to a local so the null check and the call use the same bridge.
        final SuperSpeakerBridge speakerBridge = superSpeakerBridge;
        if (speakerBridge != null) {
            speakerBridge.resumeVideo();
        }
    }
    
    public void onModeChange(boolean bool) {
        stopRecordAndGoLive(bool);
    }
    
    private void stopRecordAndGoLive(boolean bool) {
        // Observable.just evaluates its flag once, now: no bridge or bool false yields false and
        // both steps skip. doOnNext runs synchronously on the calling thread, stopping the
        // recording before this call returns; only the view removal and live restart are posted to
        // the main thread.
        compositeDisposable.add(Observable.just(superSpeakerBridge != null && bool).doOnNext(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    superSpeakerBridge.stopRecordVideo();
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // superSpeakerBridge is read again when this main-thread step runs,
                            // not captured when the sequence was built.
                            superSpeakerBridge.removeView();
                            startLiveVideo();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error from either step ends here and is only logged; live video is
                        // then not restarted.
                        throwable.printStackTrace();
                        logger.e(throwable);
                    }
                }));
    }
    
    @Override
    public void onActivityStop() {
        super.onActivityStop();
        final SuperSpeakerBridge speakerBridge = superSpeakerBridge;
        if (speakerBridge != null) {
            speakerBridge.pauseVideo();
        }
    }
    
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Disposing cancels any stop sequence whose main-thread step has not run; the bridge
        // itself is not released here.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }
    
    public boolean onUserBackPressed() {
        // Returns false when no bridge exists; otherwise the bridge decides.
        return superSpeakerBridge != null && superSpeakerBridge.onUserBackPressed();
    }

    @Override
    public void onRecordStart() {
        // Recording start mutes live audio; startLiveVideo restores it after the stop sequence
        // removes the bridge's view.
        stopLiveVideo();
    }
    
    @Override
    public void onRtcStop() {
        // In RTC patterns this sends the inverted flag, true, to CameraControl.
        setRtc(false);
    }
}
