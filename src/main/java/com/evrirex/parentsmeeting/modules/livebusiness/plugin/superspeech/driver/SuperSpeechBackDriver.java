/*
 * Drives the super speech video interaction during playback by handling type "133" messages. It
 * uses the server's isSubmit flag and the locally stored upload status to choose between starting
 * a recording, offering a retry dialog and showing an uploading notice. Starting a recording
 * builds a SuperSpeakerBll, rechecks upload state in an Rx chain, waits two seconds, then
 * registers for the result event, opens the camera flow and pauses the player. The bll calls back
 * through addSpeechView and removeSpeechView, and removal seeks past the interaction's end and
 * resumes playback. Result events go to the result view, and lifecycle, key and destroy calls are
 * relayed to the bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.driver;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.CheckPlayBackTimeUtils;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.bll.SuperSpeakerBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.config.SuperSpeechConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ISuperSpeechViewListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.log.SuperSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.service.RecordAndUploadService;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils.StorageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as an activity callback in the constructor and removed in onDestroy; it observes the
 * event bus only after a recording has started.
 */
public class SuperSpeechBackDriver extends BaseLivePluginDriver implements Observer<PluginEventData>, LiveActivityCallback, ISuperSpeechViewListener {

    /**
     * Created anew each time performStartRecord runs, so it is null until the first recording or
     * retry; the lifecycle and key handlers check for null before use.
     */
    private SuperSpeakerBll mSuperSpeakerBll;

    private Context mContext;

    private String mSpeechSubmitUrl;
    private String mTipContent;
    /**
     * Parsed from maxVideoTime; stays 0 when the value is empty or not a number.
     */
    private int mMaxTime;
    private String mScoreWeight;
    private String mBaseScore;
    /**
     * Id of the interaction being handled; a later message with the same id is ignored, so each id
     * is processed once in a row.
     */
    private String mInteractionId;
    private int mPackageId;
    private String mPageIds;
    private String mCourseWareId;
    private ConfirmAlertDialog alertDialog;
    private String mReportOpenCameraUrl;

    private int mGold;
    private int mTimeLimit;
    private int mEndTime;

    public SuperSpeechBackDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        // Read once here; performLoadOver returns early when this is null.
        mContext = mLiveRoomProvider.getWeakRefContext().get();
        mDataStorage =mLiveRoomProvider.getDataStorage();
        // Makes onActivityDispatchKeyEvent receive key events; onDestroy removes it.
        mLiveRoomProvider.addActivityCallback(this);
        initData();
    }

    /**
     * Reads all settings from mInitModuleJsonStr once, at construction.
     */
    private void initData() {
        mSpeechSubmitUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, SuperSpeechConfig.speechSubmitUrl,SuperSpeechConfig.speechSubmitUrlDefault);
        mReportOpenCameraUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, SuperSpeechConfig.reportOpenCameraUrl);
        mTipContent = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, SuperSpeechConfig.tipContent);
        String maxTime = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, SuperSpeechConfig.maxVideoTime);
        mScoreWeight = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, SuperSpeechConfig.scoreWeight);
        mBaseScore = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, SuperSpeechConfig.baseScore);
        try {
            // An empty value becomes 0 and "90" gives 90; a non-numeric value throws, is reported,
            // and leaves mMaxTime at 0.
            mMaxTime = Integer.parseInt(TextUtils.isEmpty(maxTime) ? "0" : maxTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(SuperSpeechConfig.TAG, e));
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the disposables drops a pending two-second delay, so the camera flow cannot
        // start after destruction; the bll is told last and only if one was created.
        unregisterEventBus();
        mLiveRoomProvider.removeActivityCallback(this);
        mCompositeDisposable.clear();
        if (mSuperSpeakerBll == null) {
            return;
        }
        mSuperSpeakerBll.onActivityDestroy();
    }

    private void unregisterEventBus() {
        PluginEventBus.unregister("show_super_speech_result", this);
    }

    @Override
    public void onMessage(String type, String message) {
        // Only type "133" messages are handled, and only when isPlayBackMessageStart accepts the
        // message for the current playback.
        if (TextUtils.equals(type, "133")) {
                if (CheckPlayBackTimeUtils.isPlayBackMessageStart(mLiveRoomProvider, message)) {
                    JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(message);

                        int beginTime = jsonObject.optInt("beginTime", 0);
                        // Stored before the duplicate-id check, so even a repeated message updates
                        // the end time used by seekToEnd.
                        mEndTime=jsonObject.optInt("endTime",0);
                        // A zero endTime or a negative beginTime skips the message entirely.
                        if (beginTime >= 0&&mEndTime!=0) {
                            JSONObject propertItem = jsonObject.optJSONObject("properties");//获取properties
                            if(propertItem == null){
                                return;
                            }

                            String interactionId=  propertItem.optString("interactionId");//互动id
                            // Duplicate ids return here; for example, the same message arriving
                            // twice starts only one flow.
                            if(TextUtils.equals(interactionId,mInteractionId)){
                                return;
                            }
                            mInteractionId=interactionId;

                            mPackageId = propertItem.optInt("packageId");//互动包id
                            mPageIds = propertItem.optString("pageIds");//互动题所在页id
                            mCourseWareId = propertItem.optString("coursewareId");//课件id
                            mGold = propertItem.optInt("gold");
                            mTimeLimit=propertItem.optInt("timeLimit");
                            // isSubmit 1 goes straight to the retry dialog; anything else consults
                            // the local upload status for this plan and interaction.
                            int isSubmit = propertItem.optInt("isSubmit");//是否提交过
                            if (isSubmit == 1) {//1:已提交
                                addLog("isSubmit == 1");
                                performLoadOver();
                            } else {
                                //本地存储的上传状态
                                int anInt = StorageUtils.getStorageSPValue(mDataStorage.getPlanInfo().getId(), mInteractionId);
                                if (anInt == 0 ){//0，未上传
                                    addLog("isSubmit == 0");
                                    performStartRecord(mSpeechSubmitUrl, mInteractionId, mBaseScore, mTipContent, mMaxTime, false);
                                } else if (anInt ==  2){//2，已上传
                                    addLog("isSubmit == " + anInt);
                                    performLoadOver();
                                } else {//1，正在上传中
                                    // Status 1 is only trusted while the upload service still
                                    // lists the video path; otherwise the earlier upload counts as
                                    // not done and recording starts again.
                                    List<String> localList = RecordAndUploadService.getUploadingList();
                                    boolean isUpload = localList.contains(StorageUtils.getVideoPath());
                                    if(isUpload){//后台服务还在上传，并没有上传成功
                                        addLog("is_uploading");
                                        performShowInLoad();
                                    }else{
                                        addLog("isSubmit == 0");
                                        performStartRecord(mSpeechSubmitUrl, mInteractionId, mBaseScore, mTipContent, mMaxTime, false);
                                    }

                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
        }
    }

    /**
     * Shows a notice that the video is still uploading in the background; no recording is started
     * on this path.
     */
    private void performShowInLoad() {
        alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false,3);
        alertDialog.initInfo(mContext.getString(R.string.super_speaker_back_upload_in_background));
        alertDialog.showDialog();
    }

    /**
     * 开启直播回放的摄像头上传流程
     */
  private void performStartRecord(String speechSubmitUrl,String interactionId,String baseScore,String tipContent,int maxTime,boolean isSubmitAgain) {
            // Each call builds a new bll from the stored settings, replacing any earlier one; the
            // disposable is kept so onDestroy can cancel it.
            mSuperSpeakerBll = new SuperSpeakerBll(mContext, this, (DLLogger) mDLLogger, mDLLoggerToDebug, mLiveRoomProvider.getDataStorage(), speechSubmitUrl, mReportOpenCameraUrl,mScoreWeight,baseScore,maxTime,tipContent, mLiveRoomProvider.getHttpManager(), true);

        mCompositeDisposable.add(getObservable(true, mTimeLimit,maxTime, interactionId, mPackageId,mPageIds,isSubmitAgain));

    }

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private DataStorage mDataStorage;

    /**
     * mTimeLimit is passed as the total record time and maxTime as the answer time; show is always
     * true from the only caller, performStartRecord.
     */
    private Disposable getObservable(boolean show, int recordVideoTotalTime, int answerTime, String interactId, int packageId,String pageIds,boolean isSubmitAgain) {
        return createObserValbeDelay(show, interactId).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean needUpload) throws Exception {
                        // needUpload is false when the upload service still holds the video, so
                        // the camera flow is skipped and isHudong cleared.
                        if (needUpload) {
                            isHudong = true;
                            // Registering here rather than in the constructor means result events
                            // are received only once a recording has begun; unregisterEventBus
                            // undoes it.
                            PluginEventBus.register(SuperSpeechBackDriver.this, "show_super_speech_result", SuperSpeechBackDriver.this);

                            SuperSpeechLog.snoStart(mLiveRoomProvider.getDLLogger(), interactId, false, true);
                            //开始录制视频
                            mSuperSpeakerBll.performShowRecordCamera(recordVideoTotalTime, answerTime, interactId,mCourseWareId ,mGold,packageId,pageIds,isSubmitAgain);
                            // Playback stays paused while recording; removeSpeechView resumes it.
                            pauseOrPlayVideo(true);
                        } else {
                            isHudong = false;

                        }
                    }
                });
    }

    /**
     * 延迟发射倒计时出现。
     */
    private Observable createObserValbeDelay(boolean show, String interactId) {
        // With show true, RTC is switched off on the bll and a popup log is written before the
        // delay; the false branch only logs an end and adds no delay.
        if (show) {
                if(mSuperSpeakerBll != null) {
                    mSuperSpeakerBll.setRtc(false);
                }
                SuperSpeechLog.snoPopup(mDLLogger, interactId);
                // The delay sits after doOnNext, so showAnim runs first and the camera flow starts
                // about two seconds later.
                return createObservable(show).delay(2, TimeUnit.SECONDS);//延迟2s
        } else {
            SuperSpeechLog.snoEnd(mDLLogger, interactId);
            return createObservable(show);
        }
    }

    /**
     * 根据本地上传状态判断是否展示
     */
    private Observable createObservable(boolean show) {
        Observable observable = Observable.just(show).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean aBoolean) throws Exception {
                // Runs on an io thread; reads this plan's stored upload state for the current
                // interaction and the service's in-flight list.
                int storageSPValue = StorageUtils.getStorageSPValue(mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), mInteractionId);
                List<String> uploadingList = RecordAndUploadService.getUploadingList();
                boolean localUpload = uploadingList.contains(StorageUtils.getVideoPath());
                // 视频正在上传时提示
                if (storageSPValue ==  1 || localUpload) {
                    XesToastUtils.showToast("视频正在上传，请稍等");
                }
                return aBoolean && !(localUpload);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    // Runs on the main thread, and only for true values.
                    mSuperSpeakerBll.showAnim();
                }
            }
        });
        return observable;
    }

    /**
     * 已提交过时弹出再次作答的确认框
     */
    private void performLoadOver() {
        if (mContext == null) {
            return;
        }
        // Cancels any previous dialog so only one is on screen.
        if (alertDialog != null) {
            alertDialog.cancelDialog();
        }
        alertDialog = new ConfirmAlertDialog(mContext, (Application) (mContext.getApplicationContext()), false,2);
        String title = "再次作答超级演讲秀";
        String message = "多次练习可以更熟练哦";
        alertDialog.initInfo(title, message);
        alertDialog.setVerifyShowText("确定");
        alertDialog.setCancelShowText("取消");
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts recording with isSubmitAgain true and moves playback past the
                // interaction.
                performStartRecord(mSpeechSubmitUrl,mInteractionId,mBaseScore, mTipContent, mMaxTime,true);
                seekToEnd();
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining skips past the interaction, closes the dialog and destroys this
                // driver.
                seekToEnd();
                alertDialog.cancelDialog();
                destroySelf();
            }
        });
        alertDialog.showDialog();
    }


    private void addLog(String log) {
        if (mDLLoggerToDebug == null) {
            return;
        }
        mDLLoggerToDebug.d(log);
    }

    /**
     * True while a recording flow is active and false when the upload check blocks it; onChanged
     * uses it to filter results by interaction id.
     */
    private boolean isHudong = false;

    @Override
    public void onChanged(PluginEventData data) {
        if (data != null && data.getOperation().equals("super_speech_success")) {
            String submitResult = data.getString("super_speech_result");
            String answerId = data.getString("super_speech_interaction_id");
            // By precedence this returns when (isHudong and the ids differ) or the result is
            // empty; with isHudong false, any non-empty result passes whatever its id.
            if (isHudong && !TextUtils.equals(mInteractionId, answerId) || TextUtils.isEmpty(submitResult)) {
                return;
            }
            ResultViewBridge.onResultData(getClass(),186,submitResult,false,true,false,answerId, false);
            if (mDLLogger != null) {
                SuperSpeechLog.snoReceive(mDLLogger, mInteractionId);
            }
        }
    }

    private boolean hasResultViewPlugin() {
        return mLiveRoomProvider != null && mLiveRoomProvider.getModule("145") != null;
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner lifecycleOwner) {
        super.onLifecycleResume(lifecycleOwner);
        if (mSuperSpeakerBll == null) {
            return;
        }
        mSuperSpeakerBll.onActivityResume();
    }

    @Override
    protected void onLifecycleStop(LifecycleOwner lifecycleOwner) {
        super.onLifecycleStop(lifecycleOwner);
        if (mSuperSpeakerBll == null) {
            return;
        }
        mSuperSpeakerBll.onActivityStop();
    }

    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    public boolean onActivityDispatchKeyEvent(KeyEvent event) {
        // Only the back key is delegated, and the bll's return value decides whether the event is
        // consumed; without a bll every key passes through.
        if (mSuperSpeakerBll != null) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    return mSuperSpeakerBll.onUserBackPressed();
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public boolean onActivityDispatchTouchEvent(MotionEvent event) {
        return false;
    }

    private void seekToEnd() {
        // Seeks to one past endTime, scaled by 1000; for example, endTime 300 gives 301000.
        PlayerActionBridge.seekTo(getClass(), (mEndTime + 1) * 1000);
    }

    @Override
    public void addSpeechView(BaseLivePluginView view) {
        if (view == null) {
            return;
        }
        mLiveRoomProvider.addView(this, view, "super_speech", new LiveViewRegion("all"));
    }

    @Override
    public void removeSpeechView(BaseLivePluginView view) {
        if (view == null) {
            return;
        }
            // Skips past the interaction and un-pauses playback before removing the view.
            seekToEnd();
            pauseOrPlayVideo(false);
            mLiveRoomProvider.removeView(view);
    }

    private void pauseOrPlayVideo(boolean pause) {
        if(pause){
            PlayerActionBridge.pause(getClass());
        }else{
            PlayerActionBridge.toggle(getClass());
        }
    }

    @Override
    public void destroyDriver() {
        // Framework-driven teardown goes through destroySelf, the same path the dialog's cancel
        // button takes.
        destroySelf();
    }
}
