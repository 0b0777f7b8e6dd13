/*
 * Drives the live-class speaking task from two message sources: notice 135 and topic messages that
 * carry "slide_speaker". onLiveInited reads the properties of plugin 186 to build SuperSpeakerBll.
 * Each message stores its interaction, package and courseware ids in shared fields and logs a
 * popup or end record. It then runs an Rx chain: a publish waits 2 s; then, on an io thread, the
 * chain checks that the current video is not uploading and that the stored flag is 0. On the main
 * thread it plays the animation and calls showOrClose, which either opens camera recording or ends
 * the active interaction. isHudong tracks whether an interaction is open, and it is what the
 * orientation listener reports.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.driver;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.Surface;
import android.view.WindowManager;

import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.ISuperSpeakerContract;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.RecordAndUploadService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.SuperSpeakerBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.config.SuperSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.utils.Camera1Utils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.utils.StorageUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LiveVideoActivityBase;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SuperSpeakerDriver extends LiveBaseBll implements NoticeAction, TopicAction, LiveVideoActivityBase.RequestedOrientationListener, ISuperSpeakerContract.ITeacherPopListener {
    private SuperSpeakerBll mSuperSpeakerBll;
    /**
     * Every delayed show/close subscription is added here, so onDestroy can cancel the ones still
     * pending.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * 视频提交答案
     */
    private int[] noticeCodes = {135};

    public SuperSpeakerDriver(Activity context, LiveBll2 bllBaseBll) {
        super(context, bllBaseBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        LivePlugin livePlugin = mGetInfo.getLivePluginByModuleId(186);
        // Without plugin 186 or its properties, mSuperSpeakerBll stays null. onTopic and
        // onModeChange do nothing while it is null.
        if (livePlugin == null || livePlugin.properties == null) {
            return;
        }
        String speechSubmit = livePlugin.properties.get("speechSubmit");
        String reportOpenCamera = livePlugin.properties.get("reportOpenCamera");
        String tipContent = livePlugin.properties.get("tipContent");
        String maxVideoTime = livePlugin.properties.get("maxVideoTime");
        // maxTime stays 0 when maxVideoTime is missing or empty, or when it is not numeric (e.g.
        // "12s"); in that last case the exception is reported instead of thrown.
        int maxTime = 0;
        String scoreWeight = livePlugin.properties.get("scoreWeight");
        String baseScore = livePlugin.properties.get("baseScore");
        try {
            maxTime = Integer.parseInt(TextUtils.isEmpty(maxVideoTime) ? "0" : maxVideoTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(SuperSpeechLog.TAG, e));
        }
        // Apart from maxTime, the plugin properties are passed to the bll as raw strings, and any
        // of them may be null.
        mSuperSpeakerBll = new SuperSpeakerBll(
                mContext,
                contextLiveAndBackDebug,
                speechSubmit,
                reportOpenCamera,
                scoreWeight,
                baseScore,
                maxTime, tipContent,
                liveViewAction,
                mGetInfo,
                mLiveBll,
                getLiveHttpAction(),
                this);
        // This registers the driver with the activity, so orientation requests are forwarded to
        // Camera1Utils.
        setRequestedOrientationListener(this);
    }

    /**
     * 收到广播消息后的处理
     *
     * @param notice     notice
     * @param status     status
     * @param jData      jData
     * @param liveMethod liveMethod
     */
    @Override
    public void onNotice(String notice, String status, JSONObject jData, int liveMethod) {
        // A notice without data is ignored entirely, with no logging.
        if (jData == null) {
            return;
        }
        if (liveMethod == 135) {
            // These fields are shared with the topic path, so whichever message arrives last wins.
            // The delayed show passes this message's courseware id and gold to showOrClose.
            mJSONObject = jData;
            mInteractionId = jData.optString("interactId");
            mPackageId = jData.optInt("packageId");
            mPageIds = jData.optString("pageIds");
            mCourseWareId = jData.optString("coursewareId");
            // 录制总时间
            int recordVideoTotalTime = jData.optInt("recordTime");
            // 答题倒计时
            int answerTime = jData.optInt("time");
            logger.i(" courseWareId:" + mCourseWareId + " recordVideoTotalTime:" + recordVideoTotalTime);
            // A missing "pub" reads as false, so such a notice takes the close path.
            compositeDisposable.add(getObservable(jData, recordVideoTotalTime, answerTime, mInteractionId, mPackageId, mPageIds));
        }
    }

    private boolean isHudong;
    private JSONObject mJSONObject;
    private String mCourseWareId;
    private String mInteractionId;
    private int mPackageId;
    private String mPageIds;

    private Disposable getObservable(final JSONObject jData, final int finalRecordVideoTotalTime, final int finalAnswerTime, final String finalInteractionId, final int finalPackageId, final String pageIds) {
        return createObserValbeDelay(jData.optBoolean("pub"), finalInteractionId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // coursewareId and gold are read from this notice's data when the value is
                        // delivered, not from the shared fields.
                        showOrClose(aBoolean, finalRecordVideoTotalTime, finalAnswerTime, finalInteractionId, jData.optString("coursewareId"), jData.optInt("gold"), finalPackageId, pageIds, true);
                    }
                });
    }

    private Observable createObserValbeDelay(boolean pub, final String interactId) {
        // A publish turns RTC off and locks the camera orientation before the delay. Display
        // rotation 270 maps to reverse landscape; 0, 90 and 180 map to landscape.
        if (pub) {
            if (mSuperSpeakerBll != null) {
                mSuperSpeakerBll.setRtc(false);
            }
            int displayRotation = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            if (Surface.ROTATION_270 == displayRotation) {
                Camera1Utils.setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else {
                Camera1Utils.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            SuperSpeechLog.snoPopup(getLiveAndBackDebug(), interactId);
            // The 2 second delay applies only to publish; a close is evaluated at once.
            return createObservable(pub).delay(2, TimeUnit.SECONDS);
        } else {
            SuperSpeechLog.snoEnd(getLiveAndBackDebug(), interactId);
            return createObservable(pub);
        }
    }

    /**
     * setIndex is the pub flag. The mapped result is true only when pub is true, no upload of
     * StorageUtils.getVideoPath() is in progress, and the stored value is 0.
     */
    private Observable createObservable(final boolean setIndex) {
        return Observable.just(setIndex).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean aBoolean) throws Exception {
                // The uploading check runs on the io thread because of the subscribeOn below.
                boolean isUploading = RecordAndUploadService.getUploadingList().contains(StorageUtils.getVideoPath());
                if (isUploading) {
                    XesToastUtils.showToast("视频正在上传，请稍等");
                }
                // The storage key combines the live id from getId() with courseware id + package
                // id as text, e.g. "cw12" and 3 give "cw123".
                int storageSPValue = StorageUtils.getStorageSPValue(mGetInfo.getId(), mCourseWareId + mPackageId);
                // For example, pub true, not uploading and a stored value of 1 gives false, and
                // showOrClose then takes the close branch.
                boolean isShow = storageSPValue == 0;
                return aBoolean && !isUploading && isShow;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // The animation is played on the main thread before the subscriber's
                        // showOrClose runs.
                        if (aBoolean) {
                            mSuperSpeakerBll.showAnima();
                        }
                    }
                });
    }

    /**
     * 注册回调广播
     *
     * @return types
     */
    @Override
    public int[] getNoticeFilter() {
        return noticeCodes;
    }

    /**
     * topic消息的处理
     *
     * @param liveTopic liveTopic
     * @param jsonData  jsonData
     * @param isArts    isArts
     */
    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonData, boolean isArts) {
        // Topics are ignored when there is no data, no bll or no "slide_speaker" key, and also
        // while the bridge already holds a view, so a task on screen is not restarted.
        if (jsonData == null || mSuperSpeakerBll == null || !jsonData.has("slide_speaker")
                || (mSuperSpeakerBll.superSpeakerBridge != null && mSuperSpeakerBll.superSpeakerBridge.containsView())) {
            return;
        }
        JSONObject jsonObject = jsonData.optJSONObject("slide_speaker");
        if (jsonObject == null) {
            return;
        }
        mJSONObject = jsonObject;
        String interactId = jsonObject.optString("interactId");
        if (TextUtils.isEmpty(interactId)) {
            return;
        }
        boolean isPublish = jsonObject.optBoolean("pub");
        // A repeated publish with the same interaction id is dropped, e.g. when a topic repeats an
        // id already taken from notice 135. A close with that id still passes.
        if (isPublish && interactId.equals(mInteractionId)) {
            return;
        }
        mInteractionId = interactId;
        final String courseWareId = jsonObject.optString("coursewareId");
        final int gold = jsonObject.optInt("gold");
        mCourseWareId = courseWareId;
        // 录制总时间
        final int recordVideoTotalTime = jsonObject.optInt("recordTime");
        // 答题倒计时
        final int answerTime = jsonObject.optInt("time");
        final int packageId = jsonObject.optInt("packageId");
        mPackageId = packageId;
        final String pageIds = jsonObject.optString("pageIds");
        final String finalInteractionId = interactId;
        compositeDisposable.add(
                createObserValbeDelay(isPublish, interactId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean show) throws Exception {
                                // The values of this message are passed to showOrClose, as a
                                // message arriving during the 2 s delay can change the fields.
                                showOrClose(show, recordVideoTotalTime, answerTime, finalInteractionId, courseWareId, gold, packageId, pageIds, false);
                            }
                        }));
    }

    private void showOrClose(Boolean show, int recordVideoTotalTime, int answerTime, String interactId, String courseWareId, int gold, int packageId, String pageIds, boolean isNotice) {
        if (show) {
            // The start record uses the shared mInteractionId, which may already belong to a newer
            // message, while the bll receives the interactId captured for this message.
            SuperSpeechLog.snoStart(getLiveAndBackDebug(), mInteractionId, isNotice, false);
            isHudong = true;
            setRequestedOrientationListener(this);
            // Re-registering the listener here covers the case where a previous close cleared it.
            mSuperSpeakerBll.performShowRecordCamera(recordVideoTotalTime, answerTime, interactId, courseWareId, gold, packageId, pageIds);
        } else {
            // A close with no open interaction is a no-op, so duplicate closes and rejected shows
            // change nothing.
            if (!isHudong) {
                return;
            }
            isHudong = false;
            // Unregistering stops further orientation requests from reaching the camera once the
            // interaction ends.
            setRequestedOrientationListener(null);
            if (mSuperSpeakerBll != null && mSuperSpeakerBll.superSpeakerBridge != null) {
                mSuperSpeakerBll.superSpeakerBridge.timeUp();
            }
            if (mSuperSpeakerBll != null && mSuperSpeakerBll.superSpeakerBridge != null) {
                // RTC is turned back on only when the bridge no longer holds a view after timeUp.
                if (!mSuperSpeakerBll.superSpeakerBridge.containsView()) {
                    mSuperSpeakerBll.setRtc(true);
                }
            }
        }
    }

    /**
     * 模式切换
     *
     * @param mode                         mode
     * @param name                         name
     * @param justClearFragmentAndResource justClearFragmentAndResource
     */
    @Override
    public void onModeChange(String mode, String name, boolean justClearFragmentAndResource) {
        if (mSuperSpeakerBll != null) {
            // Any mode name other than "in-class" passes true to the bll.
            mSuperSpeakerBll.onModeChange(!"in-class".equals(name));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSuperSpeakerBll != null) {
            mSuperSpeakerBll.onActivityDestroy();
        }
        // Disposing after the bll is destroyed cancels pending delayed emissions, so showOrClose
        // does not run afterwards.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSuperSpeakerBll != null) {
            mSuperSpeakerBll.onActivityResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mSuperSpeakerBll != null) {
            mSuperSpeakerBll.onActivityStop();
        }
    }

    @Override
    public boolean setRequestedOrientation(int requestedOrientation) {
        // Every orientation request is forwarded to the camera. The return value is true only
        // while an interaction is open.
        Camera1Utils.setOrientation(requestedOrientation);
        return isHudong;
    }

    private void setRequestedOrientationListener(LiveVideoActivityBase.RequestedOrientationListener requestedOrientationListener) {
        // If the context is not a LiveVideoActivityBase, registering or clearing the listener does
        // nothing.
        if (mContext instanceof LiveVideoActivityBase) {
            ((LiveVideoActivityBase) mContext).setRequestedOrientationListener(requestedOrientationListener);
        }
    }

    @Override
    public void onNoSubmit() {

    }

}
